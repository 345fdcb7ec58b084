#!/usr/bin/env bash
# Build step run by maven-antrun-plugin: unpacks each .aar library (its classes into the build's classes folder),
# then makes R.java for the app and every library and the packed resources (resources.ap_) with Debian's aapt.
# Usage: bash build/aapt.sh <build directory>
set -euo pipefail
out=$(realpath -m "$1")
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools" "$out/aar-x"
res=()
pkgs=com.pelrivia.sdk
[ -d src/main/res ] && res+=(-S src/main/res)
for aar in "$out"/aar/*.aar; do
    dir="$out/aar-x/$(basename "$aar" .aar)"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
        done
        touch "$dir/.done"
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ] || [ -d "$dir/res" ]; then
        pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$fw" \
    -J "$out/generated-sources/r" --extra-packages "$pkgs" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.pelrivia.vitrybouge
PROPS
