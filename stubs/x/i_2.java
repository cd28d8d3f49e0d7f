package x;

/** Stand-in for an AppCompat item type that DialogPresenter only holds in an array; no registry serves it. */
public class i_2 {
}
