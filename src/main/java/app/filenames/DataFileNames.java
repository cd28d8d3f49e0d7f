/*
 * A single row listing the data file names that are checked against the server's MD5 values.
 */
package app.filenames;

public abstract class DataFileNames {
    /**
     * ResourceChecker reads only row 0, so each name added to that row is hashed and, if it
     * differs, downloaded.
     */
    public static final String[][] dataFileNames = new String[][]{
            {"data.dat", "data.idx"}
    };
}
