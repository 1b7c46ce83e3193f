#!/usr/bin/env bash
# The start: launches the app under Robolectric as Android's launcher does, or, given a fragment class
# and arguments (key=value, key:int=value, key:boolean=value), opens that screen through
# IndexMainActivity.of. START_USER=<mobile> logs in through the log-in screen first.
# Prints the texts on screen and writes target/screenshot.png.
source "$(dirname "$0")/env.sh"
fragment=${1:-}
[ $# -gt 0 ] && shift
java -cp "$CP" "${JVM_ARGS[@]}" -Dstart.fragment="$fragment" -Dstart.args="$*" -Dstart.user="${START_USER:-}" \
  -Dstart.seconds="${START_SECONDS:-8}" org.junit.runner.JUnitCore cn.selmevo.AppStart
