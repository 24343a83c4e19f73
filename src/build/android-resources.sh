#!/bin/sh
# Unpack the AARs that maven-dependency-plugin copied to target/aars, put their classes
# into target/classes, and run aapt over the app's res/ plus every AAR's res/.
# usage: android-resources.sh <basedir> <builddir> <framework-res.apk>
set -eu
base=$1; build=$2; framework=$3
mkdir -p "$build/classes" "$build/aar" "$build/generated-sources/r"
extra=""; overlays=""
for f in "$build"/aars/*.aar; do
  [ -e "$f" ] || continue
  n=$(basename "$f" .aar)
  rm -rf "$build/aar/$n"; mkdir -p "$build/aar/$n"
  (cd "$build/aar/$n" && jar xf "$f")
  if [ -f "$build/aar/$n/classes.jar" ]; then (cd "$build/classes" && jar xf "$build/aar/$n/classes.jar"); fi
  if [ -d "$build/aar/$n/res" ]; then overlays="$overlays -S $build/aar/$n/res"; fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$build/aar/$n/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then extra="$extra${extra:+:}$pkg"; fi
done
rm -rf "$build/classes/META-INF"
# the app's res/ comes first: it wins over the libraries' resources
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages $extra} \
  -J "$build/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" $overlays \
  -A "$base/src/main/assets" \
  -I "$framework" \
  -F "$build/resources.ap_"
