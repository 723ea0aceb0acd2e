#!/usr/bin/env bash
# The start command (README): the server replacement from stubs/ on port 18080 (the port res/values/settings.xml
# and the SDK's config point at), then the app's launcher under Robolectric, printing the screen it reaches and
# saving a picture of it (target/screen.png).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt < /dev/null
CP="target/classes:target/test-classes:$(cat target/classpath.txt)"
java ${STUB_OPTS:-} -Dfile.encoding=UTF-8 -cp "$CP" stubserver.StubServer 18080 &
server=$!
trap 'kill $server' EXIT
sleep 1
java -Drobolectric.usePreinstrumentedJars=false -Dfile.encoding=UTF-8 --add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.io=ALL-UNNAMED -cp "$CP" \
  com.dranemex.ZLCertAuthMC.StartScreen
