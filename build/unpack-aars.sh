#!/bin/bash
# Unpacks each AAR that Maven copied to <build dir>/aars (argument 1, default target): its classes.jar into <build dir>/classes
# (javac, kotlinc and surefire all see them there) and its res/ and manifest for aapt.
set -e
cd "${1:-target}"
mkdir -p classes aar
for f in aars/*.aar; do
  n=$(basename "$f" .aar)
  [ -d "aar/$n" ] && continue
  mkdir -p "aar/$n"
  unzip -q -o "$f" 'classes.jar' 'res/*' AndroidManifest.xml -d "aar/$n" 2>/dev/null || true
  [ -f "aar/$n/classes.jar" ] && unzip -q -o "aar/$n/classes.jar" -d classes -x 'META-INF/*'
done
exit 0
