#!/usr/bin/env bash
# Unpacks the Android libraries that Maven copied to <target>/libs and links the app's resources with
# Debian's aapt: each AAR's classes go on the class path (target/classes; androidx.test ones, which only
# Robolectric uses, on the test class path), its res is linked beside the app's, and R classes are made
# for the app and every library that has resources. Robolectric reads the linked resources through
# com/android/tools/test_config.properties.
set -euo pipefail
base=$1
target=$2
rm -rf "$target/aar" "$target/apklib" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=(-S "$base/src/main/res")
packages=()
# unzip exits 11 when a pattern matches nothing: that is no failure here
unpack() { unzip -q -o "$@" || [ $? -eq 11 ]; }

for aar in "$target"/libs/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    unpack "$aar" -d "$dir"
    case "$(basename "$aar")" in
        androidx.test.*) classes="$target/test-classes" ;;
        *) classes="$target/classes" ;;
    esac
    [ -f "$dir/classes.jar" ] && unpack "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    case "$(basename "$aar")" in androidx.test.*) continue ;; esac
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

for apklib in "$target"/libs/*.apklib; do
    unpack "$apklib" -d "$target/apklib"
    res_args+=(-S "$target/apklib/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/apklib/AndroidManifest.xml" | head -n 1)")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
EOF
