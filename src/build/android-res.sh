#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, from the project basedir.
#   $1 dir with the main AARs (copied by maven-dependency-plugin)
#   $2 dir with the test-scope AARs
#   $3 target dir to unpack AARs into (one sub dir per AAR)
#   $4 output dir for R.java
#   $5 output resources.ap_
#   $6 framework-res.apk for aapt -I
#   $7 colon-separated extra app packages that also get an R class
set -euo pipefail
AARFILES="$1"; TESTAARFILES="$2"; AARS="$3"; OUT="$4"; AP="$5"; FW="$6"; APP_PKGS="$7"

extract() { # $1 archive, $2 dest dir (unzip if installed, else the JDK's jar tool)
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -q -o "$1" -d "$2"
  else local abs; abs="$(cd "$(dirname "$1")" && pwd)/$(basename "$1")"; (cd "$2" && jar xf "$abs"); fi
}
rm -rf "$AARS" "$OUT"; mkdir -p "$AARS/main" "$AARS/test" "$OUT"
for f in "$AARFILES"/*.aar; do
  [ -e "$f" ] || continue
  extract "$f" "$AARS/main/$(basename "$f" .aar)"
done
for f in "$TESTAARFILES"/*.aar; do
  [ -e "$f" ] || continue
  extract "$f" "$AARS/test/$(basename "$f" .aar)"
done

# androidx 1.0.0 AARs (pulled in by glide 4.12) carry the same resources as their
# support-28 twins; aapt1 rejects the duplicate enum attrs
# ("Attribute "fontStyle" already defined with incompatible format"), so when the support
# library is present their res/ is skipped; their packages still get an R class.
have_support=0
if ls -d "$AARS"/main/support-compat-* >/dev/null 2>&1; then have_support=1; fi

res=(-S src/main/res)
pkgs="$APP_PKGS"
for d in "$AARS"/main/*/; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1)
  if [ -n "$p" ]; then pkgs="$pkgs:$p"; fi
  if [ -d "${d}res" ]; then
    if [ "$have_support" = 1 ] && [[ "$p" == androidx.* ]]; then
      echo "android-res.sh: skipping res/ of ${d} (duplicate of support library)"
    elif [[ "$p" == pub.devrel.easypermissions ]]; then
      # its dialog theme needs appcompat, which is not here; only hasPermissions is called
      echo "android-res.sh: skipping res/ of ${d} (needs appcompat)"
    else
      res+=(-S "${d}res")
    fi
  fi
done
pkgs=$(echo "$pkgs" | tr ':' '\n' | grep -v '^$' | sort -u | paste -sd: -)
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FW" \
  "${res[@]}" "${assets[@]}" \
  --extra-packages "$pkgs" \
  -J "$OUT" -F "$AP"
echo "android-res.sh: R classes for $(echo "$pkgs" | tr ':' '\n' | wc -l) extra packages, $AP written"
