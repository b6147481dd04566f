#!/bin/sh
# The start (README): builds the app and its test class path, then runs the console standin.Console,
# which starts LineCocosApplication and LineStageAdr under Robolectric with the game server stand-in,
# phase ALPHA and the app's host names pointed at this machine (stubs/hosts). Standard input is the
# console's input; standard output carries its event lines only (Maven and Robolectric write to
# standard error).
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test.cp \
    -Dmdep.includeScope=test -Dmdep.excludeTypes=aar </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts \
    -Dlinecocos.phase=ALPHA -Dlinecocos.notice.data=stubs/notices.json \
    -cp "target/test-classes:target/classes:$(cat target/test.cp):target/aar/classes.jar" standin.Console
