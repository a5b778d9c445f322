#!/usr/bin/env bash
# Run by pom.xml before compiling. The androidx POMs do not resolve in Maven, so the libraries are named
# one by one here (type, group, version, artifacts), fetched by a throwaway pom, and their classes unzipped
# into target/classes (test libraries into target/test-classes). Then aapt builds the resource apk and the
# libraries' R classes, and Robolectric is told where the apk and the manifest are.
set -euo pipefail
main="aar androidx.activity 1.9.3 activity activity-compose activity-ktx
jar androidx.annotation 1.8.1 annotation-jvm
aar androidx.annotation 1.4.1 annotation-experimental
jar androidx.arch.core 2.2.0 core-common
aar androidx.arch.core 2.2.0 core-runtime
aar androidx.autofill 1.0.0 autofill
jar androidx.collection 1.4.4 collection-jvm
aar androidx.compose.animation 1.7.6 animation-android animation-core-android
aar androidx.compose.foundation 1.7.6 foundation-android foundation-layout-android
aar androidx.compose.material 1.6.0 material-icons-core-android
aar androidx.compose.material 1.7.0 material-ripple-android
aar androidx.compose.material3 1.3.1 material3-android
aar androidx.compose.runtime 1.7.6 runtime-android runtime-saveable-android
aar androidx.compose.ui 1.7.6 ui-android ui-geometry-android ui-graphics-android ui-text-android ui-unit-android ui-util-android
jar androidx.concurrent 1.1.0 concurrent-futures
aar androidx.core 1.13.1 core core-ktx
aar androidx.customview 1.0.0 customview-poolingcontainer
aar androidx.datastore 1.1.1 datastore-android datastore-core-android datastore-preferences-android
jar androidx.datastore 1.1.1 datastore-core-okio-jvm datastore-preferences-core-jvm
aar androidx.emoji2 1.3.0 emoji2
aar androidx.graphics 1.0.1 graphics-path
aar androidx.interpolator 1.0.0 interpolator
jar androidx.lifecycle 2.8.3 lifecycle-common-jvm
aar androidx.lifecycle 2.8.3 lifecycle-livedata-core lifecycle-runtime-android lifecycle-runtime-compose-android lifecycle-runtime-ktx-android lifecycle-viewmodel-android lifecycle-viewmodel-ktx lifecycle-viewmodel-savedstate
aar androidx.lifecycle 2.6.1 lifecycle-process
aar androidx.profileinstaller 1.3.1 profileinstaller
aar androidx.savedstate 1.2.1 savedstate savedstate-ktx
aar androidx.startup 1.1.1 startup-runtime
aar androidx.tracing 1.1.0 tracing
aar androidx.versionedparcelable 1.1.1 versionedparcelable
jar com.google.guava 1.0 listenablefuture
jar com.squareup.okio 3.4.0 okio-jvm
jar org.jetbrains 23.0.0 annotations
jar org.jetbrains.kotlin 1.9.22 kotlin-android-extensions-runtime kotlin-parcelize-runtime
jar org.jetbrains.kotlinx 0.17.0 atomicfu-jvm
jar org.jetbrains.kotlinx 1.9.0 kotlinx-coroutines-android kotlinx-coroutines-core-jvm
jar org.jetbrains.kotlinx 1.6.3 kotlinx-serialization-core-jvm kotlinx-serialization-protobuf-jvm"
test="aar androidx.compose.ui 1.7.6 ui-test-android ui-test-junit4-android
aar androidx.test 1.0.1 annotation
aar androidx.test 1.5.0 core runner
aar androidx.test 1.8.0 monitor
aar androidx.test.espresso 3.5.0 espresso-core
aar androidx.test.espresso 3.7.0 espresso-idling-resource
aar androidx.test.ext 1.1.5 junit
aar androidx.test.services 1.4.2 storage
jar com.google.code.findbugs 2.0.2 jsr305
jar com.squareup 2.1.1 javawriter
jar org.hamcrest 1.3 hamcrest-integration hamcrest-library
jar org.jetbrains.kotlinx 1.7.3 kotlinx-coroutines-test-jvm"
deps() { # scope, lines of the lists above
  while read -r type group version artifacts; do
    for a in $artifacts; do
      echo "<dependency><groupId>$group</groupId><artifactId>$a</artifactId><version>$version</version><type>$type</type>"
      echo "<scope>$1</scope><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done
  done <<<"$2"
}
src=$PWD/src/main
mkdir -p target && cd target
cat >libs.xml <<POM
<project><modelVersion>4.0.0</modelVersion><groupId>libs</groupId><artifactId>libs</artifactId><version>1</version>
<dependencies>$(deps compile "$main")$(deps test "$test")</dependencies></project>
POM
mvn -B -q -f libs.xml org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies \
  -DoutputDirectory="$PWD/libs" -Dmdep.useSubDirectoryPerScope=true
res=() packages=()
for scope in compile test; do
  out=classes; [ $scope = test ] && out=test-classes
  for f in libs/$scope/*; do
    if [ "${f%.aar}" = "$f" ]; then unzip -qo "$f" -d $out; continue; fi
    d=aar/$(basename "$f" .aar)
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d $out; done
    [ $scope = compile ] || continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    [ -d "$d/res" ] || continue
    # aapt v1 knows neither <id name=...> nor the API 31 attribute android:lStar.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/;/android:lStar/d' {} +
    res+=(-S "$d/res")
  done
done
mkdir -p gen
aapt package -f -m --auto-add-overlay -M "$src/AndroidManifest.xml" -S "$src/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J gen -F resources.ap_
# The committed R.java is compiled with the sources; only the libraries' R classes are taken from here.
rm gen/eu/m724/coincounter/R.java
javac -nowarn -d classes $(find gen -name R.java)
mkdir -p test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$src/AndroidManifest.xml" "$PWD/resources.ap_" \
  >test-classes/com/android/tools/test_config.properties
