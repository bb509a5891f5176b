#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars, puts their classes on the class path
# (target/classes), packages the app's and the libraries' resources with Debian's aapt, writes R
# for the app and for each library package, and tells Robolectric where the manifest and the
# resource package are.
set -euo pipefail
base=${1:-$(pwd)}
target=$base/target
work=$target/aar
rdir=$target/generated-sources/r
mkdir -p "$work" "$rdir" "$target/classes" "$target/test-classes/com/android/tools" "$target/r"

res_args=(-S "$base/src/main/res")
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
        done
        if [ -d "$dir/res" ]; then
            # Three fixes that aapt v1 needs in the libraries' resources.
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
            find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" -A "$base/src/main/assets" \
    -J "$rdir" --output-text-symbols "$target/r" -F "$target/resources.ap_"

# Each library's R, in its own package, with the symbols its R.txt lists and the app's ids.
for dir in "$work"/*/; do
    [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ] || continue
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && [ "$package" != com.telradex.testbank ] || continue
    out=$rdir/${package//.//}/R.java
    [ -f "$out" ] && continue
    mkdir -p "$(dirname "$out")"
    awk -v package="$package" '
        NR == FNR { split($0, f, " "); want[f[2] " " f[3]] = 1; next }
        {
            split($0, f, " ")
            if (!((f[2] " " f[3]) in want)) next
            if (f[2] != type) { if (type != "") print "    }"; type = f[2]; print "    public static final class " type " {" }
            value = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", value)
            if (f[1] == "int[]") print "        public static final int[] " f[3] " = " value ";"
            else print "        public static final int " f[3] " = " value ";"
        }
        BEGIN { print "package " package ";"; print "public final class R {" }
        END { if (type != "") print "    }"; print "}" }
    ' "$dir/R.txt" "$target/r/R.txt" > "$out"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.telradex.testbank
EOF
