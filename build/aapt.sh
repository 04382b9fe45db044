#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:  aapt.sh <basedir> <target dir>
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aars
#     (classes.jar + libs/*.jar -> target/classes, so javac and surefire see them),
#  2. compiles app + library resources with Debian's aapt (v1) against framework-res (API 29)
#     into target/aapt/resources.ap_ and the app's R.java (com.wamo.app.R),
#  3. writes an R class for every library package (its own R.txt symbols, merged ids),
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources mode).
# Needs Debian packages: aapt android-framework-res unzip.
set -euo pipefail
BASE="$1"; TARGET="$2"
APP_PKG=com.wamo.app
AARS="$TARGET/aars"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip awk; do
  command -v "$tool" >/dev/null || { echo "$tool missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

GEN="$TARGET/generated-sources/r"; CLASSES="$TARGET/classes"; OUT="$TARGET/aapt"
rm -rf "$GEN" "$OUT"; mkdir -p "$GEN" "$CLASSES" "$OUT"

res_args=(-S "$BASE/src/main/res")
declare -A lib_rtxt=()
for aar in "$AARS"/*.aar; do
  d="${aar%.aar}"
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$CLASSES"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-only syntax that aapt v1 rejects (both rewrites mean the same to aapt2):
    #   <id name="x"/>                               -> <item type="id" name="x"/>  (lifecycle 2.3, savedstate 1.1)
    #   <attr format="float" name="android:alpha"/>  -> <attr name="android:alpha"/> (constraintlayout 2.0)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && lib_rtxt[$p]="${lib_rtxt[$p]:-} $d/R.txt"
  fi
done

# aapt v1 fails on '@id/x' when x is only created ('@+id/x') in a layout it compiles later:
# declare every '@+id/' name used by the libraries as a plain id resource (lowest priority dir).
IDS="$OUT/ids-res/values"; mkdir -p "$IDS"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for ((i = 3; i < ${#res_args[@]}; i += 2)); do grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${res_args[$i]}" || true; done \
    | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS/aapt_ids.xml"
res_args+=(-S "$OUT/ids-res")

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -A "$BASE/src/main/assets" \
  "${res_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"

for p in "${!lib_rtxt[@]}"; do
  dir="$GEN/${p//.//}"; mkdir -p "$dir"
  # shellcheck disable=SC2086
  awk -v pkg="$p" -f "$BASE/build/rtxt2java.awk" "$OUT/R.txt" ${lib_rtxt[$p]} > "$dir/R.java"
done

cfg="$TARGET/test-classes/com/android/tools"; mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
