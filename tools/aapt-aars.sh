#!/usr/bin/env bash
# 1. Explodes every .aar in AAR_DIR and TEST_AAR_DIR into <dir>/<file-name-without-.aar>/ (Maven cannot unpack .aar).
# 2. Runs Debian's aapt (v1) once over the app's res plus the res of every aar in AAR_DIR, writing R.java for
#    the app package AND for every library package (--extra-packages, read from each aar's AndroidManifest.xml):
#    the aars' classes.jar hold no R classes; their code reads e.g. android.support.v7.appcompat.R$styleable.
# usage: aapt-aars.sh AAR_DIR TEST_AAR_DIR MANIFEST APP_RES APP_ASSETS FRAMEWORK_RES_APK GEN_DIR OUT_AP_ [JAR_TOOL]
set -euo pipefail
aar_dir=$1 test_aar_dir=$2 manifest=$3 app_res=$4 app_assets=$5 framework=$6 gen=$7 out=$8 jar=${9:-jar}
shopt -s nullglob

explode() {   # explode DIR: DIR/x.aar -> DIR/x/   (unzip if installed: ~15x faster than one `jar xf` JVM per aar)
  local dir aar d
  [ -d "$1" ] || return 0
  dir=$(cd "$1" && pwd)
  for aar in "$dir"/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d"
    if command -v unzip >/dev/null; then unzip -q -o "$aar" -d "$d"; else (cd "$d" && "$jar" xf "$aar"); fi
  done
}
explode "$aar_dir"
explode "$test_aar_dir"

res_args=(-S "$app_res")        # the first -S wins: the app's values override the libraries'
asset_args=()
[ -d "$app_assets" ] && asset_args+=(-A "$app_assets")
pkgs=()
for d in "$aar_dir"/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then asset_args+=(-A "$d/assets"); fi
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
extra_args=()
if [ ${#pkgs[@]} -gt 0 ]; then
  extra_args=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
fi

rm -rf "$gen" && mkdir -p "$gen"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" \
  "${extra_args[@]}" \
  -J "$gen" -F "$out"
