#!/usr/bin/env bash
# Invoked by exec-maven-plugin in generate-sources:
#   android-build.sh <basedir> <build dir> <app package>
# Expects (from maven-dependency-plugin, phase initialize):
#   target/android/aars.txt   dependency:list output (group:artifact:type[:classifier]:version:scope:/abs/path)
#   target/android/tools/     jarjar + asm + the two Kotlin compiler plugin jars
# Produces:
#   target/classes/           classes of compile/runtime-scope AARs (classes.jar + libs/*.jar)
#   target/test-classes/      classes of test-only AARs
#   target/android/r/         R.java for the app package and every AAR package (aapt -m -J --extra-packages)
#   target/android/resources.ap_   binary resources (aapt -F) for Robolectric
#   target/android/AndroidManifest.xml, target/android/assets/
#   target/android/kotlin-plugins/*.jar   Kotlin plugins re-pointed from the embeddable to the plain compiler
set -euo pipefail
BASE=$1; BUILD=$2; PKG=$3
A=$BUILD/android
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$A/exploded" "$A/r" "$A/kotlin-plugins" "$A/resources.ap_"
mkdir -p "$A/exploded" "$A/r" "$A/assets" "$A/kotlin-plugins" "$BUILD/classes" "$BUILD/test-classes"

# --- 1. explode AARs in resolution order, extract classes -------------------------------
RES_ARGS=()
PKGS=()
while IFS= read -r line; do
  line=${line%% -- *}                       # dependency:list may append " -- module ..."
  line=$(echo "$line" | sed 's/^[[:space:]]*//')
  case "$line" in *:aar:*) ;; *) continue ;; esac
  path=${line##*:}
  rest=${line%:*}; scope=${rest##*:}
  gav=${rest%:*}
  name=$(echo "$gav" | tr ':' '_')
  d=$A/exploded/$name
  mkdir -p "$d"
  (cd "$d" && jar xf "$path")
  case "$scope" in
    compile|runtime|provided|system) dest=$BUILD/classes ;;
    *) dest=$BUILD/test-classes ;;
  esac
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    (cd "$dest" && jar xf "$j")
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
  if [ "$dest" = "$BUILD/classes" ]; then
    if [ -d "$d/res" ]; then
      # AARs are built by AAPT2; rewrite the few AAPT2-only forms aapt (v1) rejects:
      #  <id name="x"/>                          -> <item type="id" name="x"/>
      #  <attr format=".." name="android:x"/>    -> <attr name="android:x"/> (no re-definition of framework attrs)
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
      #  forward references "@id/x" in layouts (AAPT2 allows, aapt v1 does not) -> "@+id/x"
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      RES_ARGS+=(-S "$d/res")
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
  fi
done < "$A/aars.txt"

EXTRA=$(printf '%s\n' "${PKGS[@]}" | awk '!seen[$0]++' | paste -sd: -)

# --- 2. aapt: R.java for app + library packages, and the resource APK ------------------
cp "$BASE/src/main/AndroidManifest.xml" "$A/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay \
  -M "$A/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" \
  -J "$A/r" \
  --extra-packages "$EXTRA" \
  -F "$A/resources.ap_"

# --- 3. Kotlin compiler plugins: published for kotlin-compiler-embeddable (com.intellij relocated);
#        kotlin-maven-plugin runs the plain kotlin-compiler, so undo the relocation with jarjar.
echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > "$A/jarjar-rules.txt"
for p in kotlin-android-extensions kotlin-parcelize-compiler; do
  java -cp "$A/tools/*" org.pantsbuild.jarjar.Main process "$A/jarjar-rules.txt" \
    "$A/tools/$p.jar" "$A/kotlin-plugins/$p.jar"
done
echo "android-build.sh: $(grep -c . "$A/aars.txt") deps listed, R packages: $PKG:$EXTRA"
