#!/usr/bin/env bash
# Builds and tests the app (./app.sh test), or starts it (./app.sh start [registered]) with
# Robolectric as its device and the store server stand-in as its back end.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
	apt-get update -qq
	apt-get install -y -qq aapt android-framework-res
fi
case "${1:-test}" in
	test) mvn -B test ;;
	start) mvn -B -q test -Dtest=StartApp -Dregistered="$([ "${2:-}" = registered ] && echo true || echo false)" ;;
	*) echo "usage: $0 [test | start [registered]]" >&2; exit 2 ;;
esac
