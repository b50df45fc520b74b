#!/bin/bash
# Build step called by pom.xml (generate-sources): puts each unpacked AAR's classes.jar onto the
# classpath (target/classes), packages the app's and the libraries' resources with aapt, and
# generates the R classes of the library packages (the app's R.java and material3's R.java are checked in).
set -e
FRAMEWORK="$1"
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aapt
RES=(-S src/main/res)
PKGS=()
for a in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$a" .aar)/
  [ -d "$d" ] || unzip -qo "$a" 'classes.jar' 'R.txt' 'AndroidManifest.xml' 'res/*' 'libs/*' -d "$d" 2>/dev/null || true
done
for d in $T/aar/*/; do
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }
  for j in "$d"libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }; done
  case "$d" in */material3-android/|*/ui-android/) RES+=(-S "$d/res") ;; esac
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -v '^androidx.compose.material3$' | sort -u | paste -sd: -)
rm -rf $T/generated-sources/r/*
aapt package -f --auto-add-overlay -I "$FRAMEWORK" -M src/main/AndroidManifest.xml "${RES[@]}" \
  --min-sdk-version 24 --target-sdk-version 34 \
  -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/aapt/resources.ap_
rm -f $T/generated-sources/r/ir/garlavo/R.java $T/generated-sources/r/androidx/compose/material3/R.java
cp src/main/AndroidManifest.xml $T/aapt/AndroidManifest.xml
