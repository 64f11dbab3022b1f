#!/usr/bin/env bash
# Does for Maven what the Android build would: lays the included sources, the stand-ins of stubs/java
# and the classes generated from src/main/proto in target/src, puts the AARs' classes on the class
# path, makes R with Debian's aapt and packs the resources and the manifest for Robolectric.
# Usage: android-build.sh TARGET_DIR WHOLE   (WHOLE=true: the exclusion list is not applied)
set -euo pipefail
target=$1 whole=${2:-false}
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"
src=$target/src
rm -rf "$src"
mkdir -p "$src" "$target/classes" "$target/aar" "$target/test-classes/com/android/tools"

# 1. Sources: src/main/java and stubs/java, less the files that excluded.txt lists (paths from the root).
find src/main/java $(ls -d stubs/java 2>/dev/null) -name '*.java' | sort > "$target/all-sources.txt"
if [ "$whole" = true ]; then
  cp "$target/all-sources.txt" "$target/included.txt"
else
  grep -v -e '^#' -e '^$' excluded.txt > "$target/excluded.txt" || true
  grep -vxF -f "$target/excluded.txt" "$target/all-sources.txt" > "$target/included.txt" || true
fi
while read -r file; do
  dest=$src/${file#*/java/}
  mkdir -p "$(dirname "$dest")" && cp -p "$file" "$dest"
done < "$target/included.txt"

# 2. The AARs' classes (Maven puts no AAR on a class path).
if [ ! -f "$target/aar/.unpacked" ]; then
  for aar in "$target"/aar-files/*.aar; do
    unzip -qo "$aar" -d "$target/aar/$(basename "$aar" .aar)"
  done
  for jar in "$target"/aar/*/classes.jar "$target"/aar/*/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -x "META-INF/*" -d "$target/classes" 2>/dev/null || true; }
  done
  for aar in "$target"/aar-test-files/*.aar; do
    unzip -p "$aar" classes.jar > "$target/aar/test.jar" && unzip -qo "$target/aar/test.jar" -d "$target/test-aar-classes" || true
  done
  touch "$target/aar/.unpacked"
fi

# 3. R for the app, for me.czhd.venus and for each AAR, and the resource package for Robolectric.
res=(-S src/main/res) pkgs=me.czhd.venus:com.melvevan.libs
for dir in "$target"/aar/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs=$pkgs:$pkg
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  $(ls -d src/main/assets 2>/dev/null | sed "s/^/-A /") -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -J "$src" -F "$target/app-res.apk"

# 4. The protobuf messages.
if ls src/main/proto/*.proto >/dev/null 2>&1; then
  protoc -I src/main/proto --java_out="$src" src/main/proto/*.proto
fi

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/app-res.apk
android_custom_package=com.selvolio.needu
PROPS
