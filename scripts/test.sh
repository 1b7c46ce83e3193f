#!/usr/bin/env bash
# The test command: builds, starts the stand-ins, runs the Robolectric tests (mvn surefire).
source "$(dirname "$0")/env.sh"
mvn -B surefire:test "$@"
