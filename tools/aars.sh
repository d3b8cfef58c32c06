#!/usr/bin/env bash
# Unpacks the AARs that Maven lists (target/aars-*.txt): classes into target/classes (test-only ones
# into target/test-classes), then links the app's and the AARs' resources with aapt into
# target/resources.ap_ and the R sources, and tells Robolectric where the resources are.
set -e
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aars; mkdir -p $t/aars $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
tr ':' '\n' < $t/aars-main.txt | sed '/^$/d' > $t/aars/main.list
tr ':' '\n' < $t/aars-test.txt | sed '/^$/d' > $t/aars/test.list
res=(); pkgs=()
i=0
while read -r aar; do
    i=$((i + 1)); d=$t/aars/$i
    unzip -q -o "$aar" -d "$d"
    if grep -qxF "$aar" $t/aars/main.list; then out=$t/classes; else out=$t/test-classes; fi
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out"
    if [ -d "$d/res" ] && grep -qxF "$aar" $t/aars/main.list; then
        # aapt 1 does not know the <id name=.../> tag
        grep -rlZ '<id ' "$d/res" | xargs -0 -r sed -i -E 's#<id ([^>]*)/>#<item type="id" \1/>#g'
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done < $t/aars/test.list
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
