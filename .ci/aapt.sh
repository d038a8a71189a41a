#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes into the output folders, their
# res beside them) and runs Debian's aapt once over the app's and the libraries' resources: R for
# every package, and target/resources.ap_ that Robolectric reads.
set -euo pipefail
framework=$1
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar/x
resdirs=() packages=()
for aar in $t/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  out=$t/aar/x/$name
  if [ -f "$t/aar/main/$name.aar" ]; then classes=$t/classes; else classes=$t/test-classes; fi
  rm -rf "$out" && mkdir -p "$out" && unzip -q -o "$aar" -d "$out"
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
  done
  [ "$classes" = $t/classes ] || continue
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    find "$out/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
    resdirs+=(-S "$out/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${resdirs[@]}" -I "$framework" -J $t/generated-sources/r \
  ${extra:+--extra-packages "$extra"} -F $t/resources.ap_
