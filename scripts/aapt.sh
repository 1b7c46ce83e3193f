#!/usr/bin/env bash
# Runs Debian's aapt over the app's res and every unpacked AAR's res: writes R.java for the app and
# each library package, the resource package Robolectric reads, and the test_config.properties
# that points Robolectric at both. Run it once before Maven on a clean checkout (the pom's system
# dependencies name the unpacked classes.jar files); the pom runs it again in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
[ "$(ls target/aar/*.aar 2>/dev/null | wc -l)" -ge "$(grep -c '<artifactItem>' pom.xml)" ] || mvn -q -B dependency:copy@copy-aars
gen=target/generated-sources/r
libres=target/aar-res
rm -rf "$gen" "$libres"
mkdir -p "$gen" "$libres" target/test-classes/com/android/tools
args=()
pkgs=com.qmuiteam.qmui.arch
for aar in target/aar/*.aar; do
  dir=target/aar/$(basename "$aar" .aar | sed -E 's/-[0-9][0-9.]*$//')
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] || (cd "$dir" && jar cf classes.jar -C . AndroidManifest.xml)
  fi
done
for dir in target/aar/*/; do
  name=$(basename "$dir")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -s "$dir/R.txt" ]; then pkgs="$pkgs:$pkg"; fi
  [ -d "$dir/res" ] || continue
  cp -r "$dir/res" "$libres/$name"
  # aapt 1 reads less than aapt 2: rewrite the three forms it refuses.
  find "$libres/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  find "$libres/$name" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  args+=(-S "$libres/$name")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$pkgs" \
  -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=cn.selmevo
PROPS
