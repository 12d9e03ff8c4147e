#!/usr/bin/env bash
# Called by Maven (see pom.xml): unpacks the AARs that maven-dependency-plugin copied to
# target/aars/<main|test>, puts their classes where javac and surefire find them, and, for main,
# makes the R classes and the resources apk (that Robolectric loads) with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
kind=$1
target=$PWD/target
classes=$target/classes
[ "$kind" = test ] && classes=$target/test-classes
mkdir -p "$classes"

for aar in "$target/aars/$kind"/*.aar; do
    dir=$target/aar/$kind/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$classes" && jar xf "$dir/classes.jar")
    fi
done
[ "$kind" = main ] || exit 0

# The app's resources come first: the first -S that holds a resource wins.
resources=(-S src/main/res)
packages=()
for dir in "$target"/aar/main/*/; do
    if [ -d "$dir/res" ]; then
        resources+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${resources[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
