#!/usr/bin/env bash
# Links the app's and the AARs' resources with Debian's aapt (against Android 10's framework-res):
# R.java for the app, com.briretor.kafkamodule and every AAR package, the resource apk that
# Robolectric reads, and the AARs' classes unpacked into the class output.
set -euo pipefail
out=$1
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=(-S "$top/src/main/res")
packages=com.briretor.kafkamodule
for file in "$out"/aars/*.aar; do
    aar=${file%.aar}/
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x "META-INF/*" -d "$out/classes" > /dev/null 2>&1
    done
    [ -d "$aar"res ] && res+=(-S "$aar"res)
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M "$top/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.briretor.cloudalert
PROPS
