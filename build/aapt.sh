#!/bin/bash
# Makes R (target/generated-sources/r) and target/resources.ap_ with Debian's aapt.
set -e
GEN=target/generated-sources/r
rm -rf "$GEN" && mkdir -p "$GEN"
# aapt v1 rejects the res of these libraries (WORKING.md); the app declares the ids that they
# need, and their R comes from the app (OWN below; lifecycle-runtime's is in the first commit)
SKIP='^(lifecycle-runtime|lifecycle-viewmodel|savedstate|constraintlayout)-[0-9]'
RES=(); PKGS=()
for d in target/aar/*/; do
  n=$(basename "$d")
  [ -d "$d/res" ] || continue
  [[ $n =~ $SKIP ]] && continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ "$p" = androidx.recyclerview ] && continue   # the first commit holds its R fragments
  RES+=(-S "$d/res"); PKGS+=("$p")
done
OWN="androidx.lifecycle.viewmodel androidx.savedstate com.fenmemex.im com.fenmemex.map com.hd.webcontainerIm com.quanera.voicecall com.chaos.rpc"
EXTRA=$(echo "${PKGS[@]} $OWN" | tr ' ' '\n' | sort -u | paste -sd: -)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  "${ASSETS[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" \
  --extra-packages "$EXTRA" -F target/resources.ap_
# the first commit's own copy of the app's R is the one compiled
rm -f "$GEN/com/zenvenia/android/driver/R.java"
