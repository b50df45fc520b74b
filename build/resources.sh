#!/bin/bash
# Build step called by pom.xml (generate-sources): puts each unpacked AAR's classes.jar onto the
# classpath (target/classes; test-only AARs: target/test-classes), packages the app's and the
# libraries' resources with aapt, and generates the R classes of the library packages from their
# R.txt (the app's R.java and material3's R.java are checked in).
set -e
FRAMEWORK="$1"
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aapt $T/aar
RES=(-S src/main/res)
PKGS=(); RFILES=()
for a in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$a" .aar)/
  [ -d "$d" ] || unzip -qo "$a" 'classes.jar' 'R.txt' 'AndroidManifest.xml' 'res/*' 'libs/*' -d "$d" 2>/dev/null || true
done
# Test-only AARs (in aar-test-files but not aar-files) go onto the test classpath alone.
mkdir -p $T/test-classes
for a in $T/aar-test-files/*.aar; do
  [ -f "$T/aar-files/$(basename "$a")" ] && continue
  unzip -p "$a" classes.jar > $T/aar-test.jar 2>/dev/null && { unzip -qo $T/aar-test.jar -d $T/test-classes -x 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? = 11 ]; }
done
rm -f $T/aar-test.jar
for d in $T/aar/*/; do
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? = 11 ]; }
  for j in "$d"libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d $T/classes -x 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? = 11 ]; }; done
  case "$d" in *.material3-android/|*.ui-android/) RES+=(-S "$d/res") ;; esac
  if [ -s "$d/R.txt" ]; then
    RFILES+=("$d/R.txt"); PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $T/generated-sources/r/* $T/aapt/r
mkdir -p $T/aapt/r
aapt package -f --auto-add-overlay -I "$FRAMEWORK" -M src/main/AndroidManifest.xml "${RES[@]}" \
  --min-sdk-version 24 --target-sdk-version 34 -J $T/aapt/r -F $T/aapt/resources.ap_
# aapt's R for the app holds every packaged id; each library package gets an R class from its R.txt with
# those ids, and a unique id per type and name for what aapt did not package (e.g. View tag keys).
for i in "${!PKGS[@]}"; do [ "${PKGS[$i]}" = androidx.compose.material3 ] || echo "${PKGS[$i]} ${RFILES[$i]}"; done > $T/aapt/packages
awk -v out=$T/generated-sources/r 'FILENAME ~ /R.java$/ { if (match($0, /class [a-z]+ /)) t=substr($0, RSTART+6, RLENGTH-7)
    else if (match($0, /int [A-Za-z0-9_]+=0x[0-9a-f]+/)) { split(substr($0, RSTART+4, RLENGTH-4), kv, "="); id[t" "kv[1]]=kv[2] }
    next }
  FILENAME ~ /packages$/ { pkg[$2]=$1; next }
  { k=$2" "$3; if ($1=="int" && $2!="styleable" && !(k in id)) id[k]=sprintf("0x%x", 2147352576+(++fresh))
    f=FILENAME; if (!((f" "k) in seen)) { seen[f" "k]=1; body[f" "$2]=body[f" "$2] "\n    public static final " $1 " " $3 " = " \
      ($1=="int[]" ? substr($0, index($0, "{")) : ($2=="styleable" ? $4 : id[k])) ";"; if (!((f" "$2) in has)) { has[f" "$2]=1; types[f]=types[f] " " $2 } } }
  END { for (f in pkg) { dir=out "/" pkg[f]; gsub(/\./, "/", dir); system("mkdir -p " dir); o=dir "/R.java"
      print "package " pkg[f] ";\npublic final class R {" > o; nt=split(types[f], ts, " ")
      for (j=1; j<=nt; j++) print "  public static final class " ts[j] " {" body[f" "ts[j]] "\n  }" > o
      print "}" > o; close(o) } }' $T/aapt/r/R.java $T/aapt/packages "${RFILES[@]}"
cp src/main/AndroidManifest.xml $T/aapt/AndroidManifest.xml
