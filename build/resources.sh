#!/usr/bin/env bash
# Packs the app's resources into target/resources.apk with Debian's aapt, for Robolectric.
# R.java is fixed, so values/public.xml pins every resource that res/ defines to its R.java id,
# and values/ids.xml declares every R.id; both are written here into a copy of res/.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/res
rm -rf "$out" target/resources.apk
mkdir -p target
cp -r src/main/res "$out"
# "type name value" for each resource in R.java (styleable is not a resource type)
awk '/public static final class /{t=$5} t!="styleable" && /public static final int /{
	gsub(/[=;]/," "); print t, $5, $6 }' src/main/java/com/alrizo/yigangnet/R.java > target/r.txt
# names res/ defines, as "type name"
{
	for d in "$out"/*/; do
		t=$(basename "$d"); t=${t%%-*}
		[ "$t" = values ] && continue
		for f in "$d"*; do n=$(basename "$f"); echo "$t ${n%%.*}"; done
	done
	cat "$out"/values*/*.xml | grep -oE '<(string|color|dimen|style|attr|string-array) name="[^"]+"' \
		| sed -E 's/<([a-z-]+) name="([^"]+)"/\1 \2/'
	awk '$1=="id"' target/r.txt | cut -d' ' -f1,2
} | sort -u > target/defined.txt
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	awk '$1=="id"{printf "\t<item type=\"id\" name=\"%s\"/>\n", $2}' target/r.txt
	echo '</resources>'
} > "$out/values/ids.xml"
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	awk 'NR==FNR{d[$1" "$2]=1; next} d[$1" "$2]{printf "\t<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, $3}' \
		target/defined.txt target/r.txt
	echo '</resources>'
} > "$out/values/public.xml"
aapt package -f -M src/main/AndroidManifest.xml -S "$out" -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk -F target/resources.apk
