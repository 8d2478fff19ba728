#!/bin/bash
# Helper for the Maven build (called by maven-antrun-plugin in generate-sources).
#  1. explodes every .aar that maven-dependency-plugin copied to target/aar/{main,test}
#  2. classes.jar (+ libs/*.jar) of main aars  -> target/classes   (javac/kotlinc/surefire classpath)
#     classes.jar of test-only aars            -> target/aar/test-classes (surefire additionalClasspathElements)
#  3. runs Debian's aapt (aapt1) over app res + every library res dir -> R.java for the app and
#     every library package (--extra-packages) + a resource apk for Robolectric
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
# usage: build-android.sh <basedir> <app-package> <framework-res.apk>
set -euo pipefail
shopt -s nullglob
BASE=$(cd "${1:-.}" && pwd); APP_PKG=${2:?app package}; FW=${3:-/usr/share/android-framework-res/framework-res.apk}
T=$BASE/target
EX=$T/aar/exploded; GEN=$T/generated-sources/r; APK=$T/android/resources.ap_
CFG=$T/generated-test-resources/android/com/android/tools
rm -rf "$EX" "$GEN" "$T/aar/test-classes" "$T/android"
mkdir -p "$EX" "$GEN" "$T/classes" "$T/aar/test-classes" "$T/android" "$CFG"

# aapt 1 knows no res/navigation: the graphs go to aapt as xml resources, R.navigation repeats their ids
RES=$T/android/res; mkdir -p "$RES"; cp -r "$BASE/src/main/res/." "$RES/"
navs=()
if [ -d "$RES/navigation" ]; then
  mkdir -p "$RES/xml"
  for g in "$RES"/navigation/*.xml; do n=$(basename "$g" .xml); navs+=("$n"); mv "$g" "$RES/xml/$n.xml"; done
  rmdir "$RES/navigation"
fi
res_args=(-S "$RES"); pkgs=()
for aar in "$T"/aar/main/*.aar; do
  n=$(basename "$aar" .aar); d=$EX/$n
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do  # nullglob: missing files are skipped below
    [ -f "$j" ] || continue
    unzip -q -o "$j" -d "$T/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
for aar in "$T"/aar/test/*.aar; do
  n=$(basename "$aar"); [ -f "$T/aar/main/$n" ] && continue
  d=$EX/test-${n%.aar}; unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$T/aar/test-classes"; fi
done
# aapt1 compatibility fixes for library values (aapt2-era syntax):
#   <id name="x"/>                          -> <item type="id" name="x"/>
#   <attr format="float" name="android:x"/> -> <attr name="android:x"/>  (no redefinition of framework attrs)
find "$EX" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
#   forward references "@id/x" in layouts/xml (aapt2 accepts them) -> "@+id/x"
find "$EX" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/classes/module-info.class"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v -x "$APP_PKG" | paste -sd: -)
# SnackbarHelper names the app through io.agora.rtc.R (a calling SDK's R): an R for that package, not the SDK
extra="$extra:io.agora.rtc"
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$GEN" -F "$APK"
if [ ${#navs[@]} -gt 0 ]; then
  R_APP=$GEN/${APP_PKG//.//}/R.java
  body="    public static final class navigation {"
  for n in "${navs[@]}"; do body+=$'\n'"        public static final int $n = xml.$n;"; done
  body+=$'\n'"    }"$'\n'"}"
  sed -i '$ d' "$R_APP"; printf '%s\n' "$body" >> "$R_APP"
fi
{
  echo "android_merged_manifest=$BASE/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$APK"
  [ -d "$BASE/src/main/assets" ] && echo "android_merged_assets=$BASE/src/main/assets"
  echo "android_custom_package=$APP_PKG"
} > "$CFG/test_config.properties"
echo "build-android.sh: $(( ${#res_args[@]} / 2 )) res dirs, R for $APP_PKG + $(echo "$extra" | tr ':' '\n' | wc -l) library packages"
