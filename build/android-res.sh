#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) as:
#   bash build/android-res.sh <basedir> <build dir> <app package>
# Needs Debian's aapt + android-framework-res (apt-get install aapt android-framework-res).
#
# 1. unpacks every AAR listed (paths in the local Maven repository) by maven-dependency-plugin:build-classpath
#    in target/aars-{main,test}.txt into target/aar/{main,test}/<name>, and copies its
#    classes (classes.jar + libs/*.jar) into target/classes (compile/runtime AARs) or
#    target/test-classes (test-only AARs, e.g. androidx.test:monitor), so javac, kotlinc
#    and surefire see them with no system-scope tricks;
# 2. runs aapt over src/main/res + every AAR's res/, writing R.java for the app
#    package and, from each AAR's R.txt, a small R.java for that library's package,
#    plus target/resources.ap_ (resources.arsc + binary manifest + assets);
# 3. writes target/test-classes/com/android/tools/test_config.properties so that
#    Robolectric (binary resources mode, its default) finds manifest + resource apk.
set -euo pipefail
trap 'echo "android-res.sh: failed at line $LINENO: $BASH_COMMAND" >&2' ERR

BASE=${1:?basedir}
T=${2:?build dir}
APP_PKG=${3:?app package}
EXTRA_PKGS=${4:-}   # packages of the tree's own code that read the app's resources through their own R
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$BASE/src/main/AndroidManifest.xml"

command -v aapt >/dev/null 2>&1 || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install android-framework-res" >&2; exit 1; }

# ---- 1. unpack the AARs listed by maven-dependency-plugin in target/aars-{main,test}.txt ----
unz() { # <zip> <dest dir> [unzip -x patterns...]
  local z=$1 d=$2; shift 2
  mkdir -p "$d"
  if command -v unzip >/dev/null 2>&1; then
    unzip -qo "$z" -d "$d" ${1:+-x "$@"} || [ $? -eq 11 ]   # 11 = nothing matched
  else
    (cd "$d" && jar xf "$z")
  fi
}
# AAR res/ is written for aapt2; Debian's aapt (aapt1) rejects a few constructs that
# aapt2 accepts. Rewrite them in the unpacked copy (never in the Maven repository):
#  - <id name="x"/>                        -> <item type="id" name="x"/>
#  - <dimen name="x">30%</dimen>            -> <item type="dimen" format="fraction" ...>
#  - <attr format=".." name="android:x"/>   -> <attr name="android:x"/> (in declare-styleable)
#  - <string> with 2+ non-positional %s    -> formatted="false" (aapt1: error, aapt2: warning)
#  - "@id/x" in layouts etc.               -> "@+id/x" (aapt1 rejects forward references)
#  - res/*-vNN with NN > 29                 -> deleted (can't link against API-29 framework-res)
fix_res_for_aapt1() {
  local res=$1 q
  [ -d "$res" ] || return 0
  # resources for API levels above the framework-res we link against (29) can't link
  # (e.g. material's values-v31 uses @android:color/system_*): drop them; at run time
  # the unqualified/lower resources are used instead
  for q in "$res"/*-v[0-9]*; do
    [ -d "$q" ] || continue
    [[ "$q" =~ -v([0-9]+)$ ]] && [ "${BASH_REMATCH[1]}" -gt "${FRAMEWORK_API:-29}" ] && rm -rf "$q"
  done
  find "$res" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r perl -0pi -e '
    s{<id(\s)}{<item type="id"$1}g; s{</id>}{</item>}g;
    s{<dimen(\s+name="[^"]*")>\s*([-\d.]+%p?)\s*</dimen>}{<item type="dimen" format="fraction"$1>$2</item>}g;
    s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>}{<attr name="$1"/>}g;
    s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>}{<attr name="$1"/>}g;
    s{<string(\s[^>]*)>(.*?)</string>}{
      my ($a, $b) = ($1, $2);
      my $n = () = $b =~ /(?<!%)%(?!\d+\$)[-#+ 0,(]*\d*(?:\.\d+)?[a-zA-Z]/g;
      ($n > 1 && $a !~ /formatted=/) ? "<string$a formatted=\"false\">$b</string>" : "<string$a>$b</string>"
    }gse;'
  # aapt1 can't resolve a forward "@id/x" to an id declared later with "@+id/x"
  find "$res" -name '*.xml' -type f ! -path '*/values*' -print0 \
    | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
}
zlist() { # names of the files in a zip
  if command -v unzip >/dev/null 2>&1; then unzip -Z1 "$1"; else jar tf "$1"; fi | grep -v '/$' || true
}
unpack_aars() { # <file listing .aar paths, ':'-separated> <dir to unpack into> <class output dir>
  local list=$1 root=$2 dest=$3 a d j keep=" " removed=0
  mkdir -p "$root" "$dest"
  local -a aars=()
  [ -s "$list" ] && { IFS=: read -r -a aars < "$list" || true; }   # no final newline
  for a in "${aars[@]}"; do keep+="$(basename "$a" .aar) "; done
  # an AAR that left the dependency list (version change...): drop its unpacked copy and
  # the class files it had put into the output directory, then re-copy all the others'
  for d in "$root"/*/; do
    d=${d%/}; [ -d "$d" ] || continue
    case "$keep" in *" $(basename "$d") "*) continue ;; esac
    [ -f "$d/.class-files" ] && (cd "$dest" && xargs -r -d '\n' rm -f < "$d/.class-files")
    rm -rf "$d"; removed=1
  done
  for a in "${aars[@]}"; do
    [ -f "$a" ] || continue
    d="$root/$(basename "$a" .aar)"
    # done already (stamp newer than the .aar, classes still there)? -> fast 2nd builds
    [ $removed = 0 ] && [ "$d/.unpacked" -nt "$a" ] && [ -e "$dest/.aar-classes" ] && continue
    rm -rf "$d"
    unz "$a" "$d"
    fix_res_for_aapt1 "$d/res"
    # their classes onto the class path: javac, kotlinc and surefire all read the
    # output directory, so no system-scope dependencies are needed
    : > "$d/.class-files"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unz "$j" "$dest" 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*'
      zlist "$j" >> "$d/.class-files"
    done
    touch "$d/.unpacked"
  done
  touch "$dest/.aar-classes"
}
unpack_aars "$T/aars-main.txt" "$T/aar/main" "$T/classes"
unpack_aars "$T/aars-test.txt" "$T/aar/test" "$T/test-classes"

# ---- 2. aapt -----------------------------------------------------------------
# -S order: the first directory wins a clash, so the app's res comes first.
RES=()
[ -d "$BASE/src/main/res" ] && RES+=(-S "$BASE/src/main/res")
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS+=(-A "$BASE/src/main/assets")
LIBS=()   # "package=path/to/R.txt" of every AAR that has resources symbols
for d in "$T"/aar/main/*/; do
  d=${d%/}
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ] && ASSETS+=(-A "$d/assets")
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    # androidx.cardview keeps the R class checked in under src/main/java
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && [ "$p" != androidx.cardview ] && LIBS+=("$p=$d/R.txt")
  fi
done

GEN="$T/generated-sources/r"
TMP="$T/aapt-tmp"
rm -rf "$TMP" && mkdir -p "$TMP/r" "$GEN"
aapt package -f -m --auto-add-overlay ${EXTRA_PKGS:+--extra-packages "$EXTRA_PKGS"} \
  -M "$MANIFEST" -I "$FW" "${RES[@]}" "${ASSETS[@]}" \
  -J "$TMP/r" --output-text-symbols "$TMP" -F "$TMP/resources.ap_"

# The AARs' classes use <their package>.R, which AARs don't ship. Like the Android Gradle
# plugin, give each library an R holding just the symbols of its own R.txt, valued from
# the app's final symbol table (aapt's --extra-packages would instead copy the whole,
# ~2 MB, app R into every package: ~80 MB of Java for ~35 packages).
# A symbol the app table lacks (e.g. one only defined in a dropped -v31 folder) gets 0.
perl -e '
  my ($appR, $out, @libs) = @ARGV; my %v;
  open my $fh, "<", $appR or die "$appR: $!";
  while (<$fh>) {
    if (/^int\[\] (\w+) (\w+) \{ ?(.*?) ?\}\s*$/) { $v{"$1 $2 []"} = $3 }
    elsif (/^int (\w+) (\w+) (\S+)\s*$/)          { $v{"$1 $2"} = $3 }
  }
  for my $spec (@libs) {
    my ($pkg, $rtxt) = split /=/, $spec, 2; my (%t, %seen);
    open my $l, "<", $rtxt or die "$rtxt: $!";
    while (<$l>) {
      if (/^int\[\] (\w+) (\w+) /) {
        next if $seen{"$1 $2 []"}++; my $x = $v{"$1 $2 []"} // "";
        push @{$t{$1}}, "    public static final int[] $2 = { $x };\n";
      } elsif (/^int (\w+) (\w+) /) {
        next if $seen{"$1 $2"}++; my $x = $v{"$1 $2"} // "0";
        push @{$t{$1}}, "    public static final int $2 = $x;\n";
      }
    }
    (my $dir = $pkg) =~ s{\.}{/}g; $dir = "$out/$dir";
    system("mkdir", "-p", $dir) == 0 or die;
    open my $o, ">", "$dir/R.java" or die;
    print $o "/* generated from the R.txt of the $pkg AAR */\npackage $pkg;\n\npublic final class R {\n  private R() {}\n";
    for my $type (sort keys %t) {
      print $o "  public static final class $type {\n    private $type() {}\n", @{$t{$type}}, "  }\n";
    }
    print $o "}\n";
  }' "$TMP/R.txt" "$TMP/r" "${LIBS[@]}"

# copy only changed R.java files, so a 2nd build with unchanged res recompiles nothing
(cd "$TMP/r" && find . -name R.java) | while read -r f; do
  if ! cmp -s "$TMP/r/$f" "$GEN/$f"; then mkdir -p "$GEN/$(dirname "$f")"; cp "$TMP/r/$f" "$GEN/$f"; fi
done
cmp -s "$TMP/resources.ap_" "$T/resources.ap_" || cp "$TMP/resources.ap_" "$T/resources.ap_"

# ---- 3. Robolectric build-system config -----------------------------------------
CFG="$T/test-classes/com/android/tools"
mkdir -p "$CFG"
cat > "$CFG/test_config.properties.new" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOF
cmp -s "$CFG/test_config.properties.new" "$CFG/test_config.properties" \
  && rm "$CFG/test_config.properties.new" \
  || mv "$CFG/test_config.properties.new" "$CFG/test_config.properties"
echo "android-res: $(( ${#RES[@]} / 2 )) res dirs, R for $APP_PKG + ${#LIBS[@]} library packages"
