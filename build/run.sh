#!/usr/bin/env bash
# The README's commands: `bash build/run.sh test` builds and runs the tests, `bash build/run.sh start`
# starts the app under Robolectric against the server replacement. Installs what the build needs.
set -euo pipefail
cd "$(dirname "$0")/.."
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
command -v gcc >/dev/null || need+=(gcc)
command -v mvn >/dev/null || need+=(maven)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}"
fi
case "${1:-test}" in
  test) mvn -B test ;;
  start) mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dredirect=false ;;
  *) echo "usage: $0 test|start" >&2; exit 2 ;;
esac
