#!/usr/bin/env bash
# Android build steps Maven has no plugin for (run by exec-maven-plugin at generate-sources):
# unpacks the AARs that Maven copied to target/aar-files, puts their classes into target/classes,
# runs Debian's aapt over the app's and the AARs' resources (R classes into
# target/generated-sources/r, the resource package target/resources.ap_) and writes Robolectric's
# test_config.properties.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(-S "$root/src/main/res")
pkgs=""
for f in "$t"/aar-files/*.aar; do
    d=$t/aar/$(basename "$f" .aar)
    if [ ! -f "$d/AndroidManifest.xml" ] || [ ! -f "$t/classes/.aars" ]; then
        unzip -qo "$f" -d "$d"
        if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$t/classes"; fi
        for j in "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d "$t/classes"; fi
        done
    fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
    pkgs="$pkgs${pkgs:+:}$pkg"
done
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.elletra.ctrunk
PROPS
touch "$t/classes/.aars"
if [ -f "$t/resources.ap_" ] && [ -z "$(find "$root/src/main/res" "$root/src/main/assets" "$root/src/main/AndroidManifest.xml" -newer "$t/resources.ap_")" ]; then
    exit 0
fi
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
    -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$pkgs"
