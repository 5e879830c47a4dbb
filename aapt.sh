#!/usr/bin/env bash
# Unpacks the AARs copied to $1/aar (classes.jar + libs/*.jar -> $1/classes, i.e. onto kotlinc's and surefire's
# classpath), compiles res/ + AndroidManifest.xml (app + every AAR's res) with Debian's aapt, emits library R classes
# and the Robolectric build-system config.   Called by maven-antrun-plugin in generate-sources.
# Needs: apt-get install aapt android-framework-res unzip
#   $1 = ${project.build.directory}   $2 = path to javac
set -euo pipefail
T=$(realpath "$1"); JAVAC=${2:-javac}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
RES=(); PKGS=()
mkdir -p "$T/classes"
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"
  unzip -qq -o "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$T/classes"; done
  # aapt1 fixes: aapt2-only <id name="x"/> => <item type="id" name="x"/>; android:lStar (API 31) is not in the API 29
  # framework-res.apk => local attr android_lStar (same R.styleable field name ColorStateListItem_android_lStar)
  [ -d "$d/res" ] && RES+=(-S "$d/res") && find "$d/res" -path '*/values*/*.xml' -exec sed -i \
    -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
rm -rf "$T/gen" && mkdir -p "$T/gen" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -I "$FW" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J "$T/gen" -F "$T/resources.ap_"
# the app's own R is hand-written in src/main/java (ids pinned by res/values/public.xml): don't compile aapt's copy
rm "$T/gen/fr/alsatec/lifeos/R.java"
"$JAVAC" -nowarn -encoding UTF-8 -d "$T/classes" $(find "$T/gen" -name R.java)
# Robolectric "build system API": binary resources + (binary) manifest are read from the .ap_
echo "android_resource_apk=$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
