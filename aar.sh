# Unpacks the AARs' classes, packages the resources into target/app.ap_ and compiles R and stubs/.
# $1 is android-all's jar.
set -e
cd target && mkdir -p aar gen
for f in dependency/*.aar; do
  d=aar/$(basename $f .aar)
  unzip -qo $f -d $d
  unzip -qo $d/classes.jar -d classes
done
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res \
  $(for r in aar/*/res; do echo -S $r; done) -I /usr/share/android-framework-res/framework-res.apk \
  -F app.ap_ -m -J gen \
  --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat
javac -d classes -cp classes:$1 $(find gen ../stubs -name '*.java')
