#!/usr/bin/env bash
# android-prep.sh BASEDIR BUILDDIR [MANIFEST] [RES_DIR] [ASSETS_DIR]
# Called by the pom (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin:build-classpath wrote the AAR lists
# BUILDDIR/aars-main.txt (compile scope) and BUILDDIR/aars-all.txt (test scope).
#  1. unzip every AAR into BUILDDIR/aars/<group>.<artifact>-<version>/
#  2. expand classes.jar (+ libs/*.jar) of main AARs into BUILDDIR/classes,
#     of test-only AARs (androidx.test:monitor ...) into BUILDDIR/test-classes
#  3. aapt: R.java for the app and for every AAR package -> BUILDDIR/generated-sources/r
#           resource apk for Robolectric                -> BUILDDIR/app-res.ap_
#  4. Robolectric's test_config.properties -> BUILDDIR/test-classes/com/android/tools/
set -euo pipefail
base=$(cd "$1" && pwd); out=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=${3:-$base/src/main/AndroidManifest.xml}
app_res=${4:-$base/src/main/res}
app_assets=${5:-$base/src/main/assets}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$out/aars" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
split() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t main_aars < <(split "$out/aars-main.txt")
mapfile -t all_aars < <(split "$out/aars-all.txt")

aar_dir() {   # ~/.m2/.../<group-last>/<artifact>/<version>/x.aar -> BUILDDIR/aars/<group-last>.<artifact>-<version>
  local v a g; v=$(dirname "$1"); a=$(dirname "$v"); g=$(dirname "$a")
  echo "$out/aars/$(basename "$g").$(basename "$a")-$(basename "$v")"
}
expand_aar() {  # $1 aar, $2 class dir; markers make warm builds skip the work
  local d n; d=$(aar_dir "$1"); n=$(basename "$d")
  if [ ! -f "$d/.unzipped" ]; then
    rm -rf "$d"; unzip -qq -o "$1" -d "$d"; touch "$d/.unzipped"
  fi
  if [ ! -f "$2/.aars/$n" ]; then
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      ex=(); if unzip -Z1 "$j" | grep '^META-INF/' >/dev/null; then ex=(-x 'META-INF/*'); fi
      # exit 11 = nothing left after the META-INF exclusion (support-v4 is an empty umbrella)
      unzip -qq -o "$j" "${ex[@]}" -d "$2" || [ $? -eq 11 ]
    done
    mkdir -p "$2/.aars"; touch "$2/.aars/$n"
  fi
}

res_args=(); [ -d "$app_res" ] && res_args=(-S "$app_res")
pkgs=()
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
for aar in "${main_aars[@]}"; do
  expand_aar "$aar" "$out/classes"
  d=$(aar_dir "$aar")
  # -S order = precedence: app first, then AARs in Maven's resolution order
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkgs+=("$p")
done
for aar in "${all_aars[@]}"; do
  case " ${main_aars[*]} " in *" $aar "*) continue;; esac
  expand_aar "$aar" "$out/test-classes"
done
extra=$(printf '%s\n' "${pkgs[@]}" | sed '/^$/d' | sort -u | paste -sd: -)
extra_args=(); [ -n "$extra" ] && extra_args=(--extra-packages "$extra")

asset_args=()
[ -d "$app_assets" ] && asset_args=(-A "$app_assets")

# R.java is written to a temp dir and copied only when changed, so a warm build recompiles nothing
tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" "${asset_args[@]}" \
  -I "$fw" "${extra_args[@]}" \
  -J "$tmp" -F "$out/app-res.ap_"
# the app's R is a source of the build; the libraries' R classes change only with the AARs, so they are
# compiled here once into BUILDDIR/classes instead of with every change of the app's sources
app_r=${app_pkg//.//}/R.java
mkdir -p "$out/generated-sources/r/$(dirname "$app_r")" "$out/lib-r"
cmp -s "$tmp/$app_r" "$out/generated-sources/r/$app_r" || cp "$tmp/$app_r" "$out/generated-sources/r/$app_r"
rm "$tmp/$app_r"
sum=$(cd "$tmp" && find . -name R.java | sort | xargs cat | md5sum | cut -d' ' -f1)
if [ "$(cat "$out/lib-r/.sum" 2>/dev/null)" != "$sum" ]; then
  (cd "$tmp" && find . -name R.java) > "$tmp/lib-r.txt"
  (cd "$tmp" && javac --release 8 -nowarn -d "$out/classes" @lib-r.txt)
  echo "$sum" > "$out/lib-r/.sum"
fi

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$out/app-res.ap_
android_custom_package=$app_pkg
EOF
echo "android-prep: ${#main_aars[@]} main AARs, ${#all_aars[@]} in all, R for $app_pkg + $(echo "$extra" | tr ':' '\n' | wc -l) packages"
