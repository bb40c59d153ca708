#!/bin/bash
# Makes R (<build dir>/generated-sources/r) and <build dir>/resources.ap_ with Debian's aapt;
# the build dir is argument 1 (default target).
set -e
T=${1:-target}
GEN=$T/generated-sources/r
rm -rf "$GEN" && mkdir -p "$GEN"
# aapt v1 rejects the res of these libraries; the app declares the ids that they
# need, and their R comes from the app (OWN below; lifecycle-runtime's is in the first commit)
SKIP='^(lifecycle-runtime|lifecycle-viewmodel|savedstate)-[0-9]'
RES=(); PKGS=()
for d in $T/aar/*/; do
  n=$(basename "$d")
  [ -d "$d/res" ] || continue
  [[ $n =~ $SKIP ]] && continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ "$p" = androidx.recyclerview ] && continue   # the first commit holds its R fragments
  if [[ $n =~ ^constraintlayout-[0-9] ]]; then
    # aapt v1 rejects the format that constraintlayout gives three framework attributes again;
    # without them its R (which ConstraintLayout reads when inflated) can be made
    mkdir -p "$T/aar-res/$n" && cp -r "$d/res" "$T/aar-res/$n/"
    sed -i 's/<attr format="[^"]*" name="android:/<attr name="android:/' "$T/aar-res/$n/res/values/values.xml"
    RES+=(-S "$T/aar-res/$n/res"); PKGS+=("$p"); continue
  fi
  RES+=(-S "$d/res"); PKGS+=("$p")
done
OWN="androidx.lifecycle.viewmodel androidx.savedstate com.fenmemex.im com.fenmemex.map com.hd.webcontainerIm com.quanera.voicecall com.chaos.rpc"
EXTRA=$(echo "${PKGS[@]} $OWN" | tr ' ' '\n' | sort -u | paste -sd: -)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  "${ASSETS[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" \
  --extra-packages "$EXTRA" -F $T/resources.ap_
# the first commit's own copy of the app's R is the one compiled
rm -f "$GEN/com/zenvenia/android/driver/R.java"
