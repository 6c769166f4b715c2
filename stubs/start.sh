#!/usr/bin/env bash
# The start (stands in for `flutter run` and the phone): builds with Maven, then runs host.AppStart on
# the JVM with this script's standard input, from a terminal, a pipe or a file; it ends at end of input.
# Usage: bash stubs/start.sh [ACTIVITY]   (com.briretor.cloudalert.MainActivity when none is given)
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file="$PWD/stubs/hosts" \
    -Djava.security.manager=allow -Dfile.encoding=UTF-8 \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" host.AppStart "$@"
