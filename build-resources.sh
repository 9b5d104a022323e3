#!/usr/bin/env bash
# Called by the Maven build (generate-sources): puts each AAR's classes into target/classes,
# compiles src/main/res with the AARs' res/ into com.teltenix.R (and the AARs' own R classes)
# and target/resources.ap_, packs the stand-in server's app file, and tells Robolectric where the
# manifest and resources are.
set -euo pipefail
framework=$1
base=$(pwd)
out=$base/target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$out"/aars/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$out/generated-sources/r" \
    -F "$out/resources.ap_"
# The stand-in ad server's app file (/creative/app.apk): a package holding just its manifest.
mkdir -p "$out/classes/com/teltenix/stub"
aapt package -f -M "$base/stubs/com/teltenix/stub/app/AndroidManifest.xml" -I "$framework" \
    -F "$out/classes/com/teltenix/stub/app.apk"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.teltenix
EOF
