#!/usr/bin/env bash
# Build step (generate-sources): compiles the stand-in native libraries of the vendor SDK into
# target/native (surefire puts it on java.library.path).
set -euo pipefail
cd "$(dirname "$0")/../.."
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p target/native
for lib in ls_client_sdk:LsClientSdk hs_cloud_sdk:hsCloudSdk; do
  src=stubs/native/${lib%%:*}.c out=target/native/lib${lib##*:}.so
  if [ ! -f "$out" ] || [ "$src" -nt "$out" ]; then
    gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" -o "$out" "$src"
  fi
done
