#!/usr/bin/env bash
# Run by Maven in generate-sources: puts every AAR's classes on the class path, makes R and the
# resource package with aapt (the one Robolectric loads, with the app's and the AARs' assets), and builds the JNI library native-lib.
set -euo pipefail
java_home=$1
t=$2
cd "$(dirname "$0")/.."
mkdir -p "$t/classes/com/android/tools" "$t/aar" "$t/generated-sources/r" "$t/native"
res=(-S src/main/res)
assets=(-A src/main/assets)
pkgs=()
for a in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes"
    done
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -n "$(ls -A "$d/assets" 2>/dev/null)" ] && assets+=(-A "$d/assets")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ "$p" != com.ixtavia.android.validatetor ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$extra" -F "$t/resources.ap_"
echo "android_resource_apk=$t/resources.ap_" > "$t/classes/com/android/tools/test_config.properties"
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  src/main/cpp/native-lib.c -o "$t/native/libnative-lib.so"
