#!/usr/bin/env bash
# Starts a one-node Redis cluster on 127.0.0.1:7001 that holds all 16384 slots (no-op when it runs).
set -eu
if ! redis-cli -p 7001 ping >/dev/null 2>&1; then
  dir=$(mktemp -d)
  redis-server --port 7001 --bind 127.0.0.1 --cluster-enabled yes --cluster-config-file "$dir/nodes.conf" \
    --save "" --appendonly no --dir "$dir" --daemonize yes --logfile "$dir/redis.log"
  for _ in $(seq 1 30); do redis-cli -p 7001 ping >/dev/null 2>&1 && break; sleep 0.5; done
fi
if ! redis-cli -p 7001 cluster info | grep -q 'cluster_slots_assigned:16384'; then
  redis-cli -p 7001 cluster addslotsrange 0 16383 >/dev/null
fi
for _ in $(seq 1 30); do redis-cli -p 7001 cluster info | grep -q 'cluster_state:ok' && exit 0; sleep 0.5; done
echo "redis cluster node on 7001 is not ok" >&2; exit 1
