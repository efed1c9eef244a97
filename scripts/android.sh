#!/usr/bin/env bash
# Explodes the AAR dependencies (classes into target/classes, test AARs into target/test-aar-classes)
# and runs Debian's aapt over the app's and the AARs' resources, making R and resources.ap_.
set -euo pipefail
base=$1; target=$2
aars=$target/aar; mkdir -p "$aars" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r" "$target/android"
explode() { # $1 = aar file, $2 = folder for its classes
    local name dir
    name=$(basename "$1" .aar); dir=$aars/$name
    rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && jar xf "$1")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && jar xf "$j"); done
    rm -rf "$2/META-INF"
    if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
}
for f in "$target"/aar-files/*.aar; do explode "$f" "$target/classes"; done
for f in "$target"/test-aar-files/*.aar; do [ -f "$f" ] && explode "$f" "$target/test-aar-classes"; done
res=(); pkgs=()
for f in "$target"/aar-files/*.aar; do
    dir=$aars/$(basename "$f" .aar)
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/android/resources.ap_"
