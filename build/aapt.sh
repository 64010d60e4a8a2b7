#!/usr/bin/env bash
# Usage: aapt.sh <basedir> <build-dir> <aapt> <framework-res.apk> <javac>
# Compiles app res + every (non-test) AAR's res with aapt v1 into one resource table:
#   <build>/generated-sources/r/**/R.java   (app package + every AAR package, same ids)
#   <build>/classes/**/R*.class             (R.java compiled once, so kapt/kotlinc/javac/surefire get it
#                                            from the output dir instead of re-parsing ~80 MB of R.java)
#   <build>/android/resources.ap_           (binary resources for Robolectric)
#   <build>/generated-test-resources/robolectric/com/android/tools/test_config.properties
set -euo pipefail
BASE=$1; OUT=$2; AAPT=${3:-aapt}; FRAMEWORK=${4:-/usr/share/android-framework-res/framework-res.apk}; JAVAC=${5:-javac}
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
GEN=$OUT/generated-sources/r
AND=$OUT/android
CFG=$OUT/generated-test-resources/robolectric/com/android/tools
LIST=$OUT/aar/aars.txt   # written by build/aars.groovy: scope|package|dir

command -v "$AAPT" >/dev/null || { echo "aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "framework-res.apk not found: $FRAMEWORK" >&2; exit 1; }
[ -f "$LIST" ] || { echo "$LIST missing (gmavenplus aar step did not run)" >&2; exit 1; }

rm -rf "$GEN" "$AND"; mkdir -p "$GEN" "$AND" "$CFG"
[ -d "$ASSETS" ] || ASSETS=$AND/assets; mkdir -p "$ASSETS"

# aapt v1 rejects format="..." on framework attrs inside <declare-styleable> (aapt2 accepts it;
# constraintlayout 2.0.4 has <attr format="float" name="android:alpha"/>). Strip it (idempotent).
fix_res() {
  find "$1" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
}

args=(-S "$RES"); pkgs=()
# resources of the stand-ins in stubs/lib (the calendar view's attributes), R package com.kizitonwose.calendarview
if [ -d "$BASE/stubs/lib/res" ]; then args+=(-S "$BASE/stubs/lib/res"); pkgs+=(com.kizitonwose.calendarview); fi
while IFS='|' read -r scope pkg dir; do
  [ -n "$pkg" ] || continue
  [ "$scope" = test ] && continue          # test-only AARs (androidx.test:monitor ...) stay out of the app's resources
  if [ -d "$dir/res" ]; then fix_res "$dir/res"; args+=(-S "$dir/res"); fi
  pkgs+=("$pkg")
done < "$LIST"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" -A "$ASSETS" "${args[@]}" \
  -J "$GEN" --extra-packages "$extra" \
  --output-text-symbols "$AND" \
  -F "$AND/resources.ap_"

# aapt v1 puts huge javadoc on every attr/styleable (43 x 1.9 MB here); strip comments, then compile once.
find "$GEN" -name R.java -print0 | xargs -0 perl -0pi -e 's#/\*.*?\*/##gs'
mkdir -p "$OUT/classes"
find "$OUT/classes" -name 'R.class' -o -name 'R$*.class' | xargs -r rm -f
"$JAVAC" --release 8 -nowarn -encoding UTF-8 -d "$OUT/classes" $(find "$GEN" -name R.java)

cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_assets=$ASSETS
android_resource_apk=$AND/resources.ap_
android_custom_package=com.renbera.general
PROPS
echo "aapt: $(find "$GEN" -name R.java | wc -l) R.java files, $(( ${#args[@]} / 2 )) res dirs -> $AND/resources.ap_"
