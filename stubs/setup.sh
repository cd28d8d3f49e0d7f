#!/bin/sh
# Test setup (see README): the key pair of the config and resource server stand-in
# (stubs/server), a trust store that holds its certificate, a hosts file that points
# config-service.example at this machine, and Robolectric's pointer to the resources aapt built.
set -e
target="${1:-target}"
mkdir -p "$target/test-classes/com/android/tools"
if [ ! -f "$target/stub-trust.p12" ]; then
    rm -f "$target/stub-server.p12" "$target/stub-server.cer"
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=config-service.example -ext SAN=dns:config-service.example \
        -keystore "$target/stub-server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
    keytool -exportcert -alias server -keystore "$target/stub-server.p12" -storepass changeit \
        -file "$target/stub-server.cer"
    keytool -importcert -noprompt -alias server -file "$target/stub-server.cer" \
        -keystore "$target/stub-trust.p12" -storetype PKCS12 -storepass changeit
fi
echo "127.0.0.1 config-service.example" > "$target/hosts"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/smartpk.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.cyletra.smartpk
PROPS
# androidx.test:monitor, which Robolectric needs, comes as an AAR: its classes go on the test class path.
(cd "$target/aar" && jar xf monitor.aar classes.jar)
