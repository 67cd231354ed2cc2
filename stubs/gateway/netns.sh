#!/bin/sh
# Network namespace for the gateway stand-in (GatewayStandIn), so that it can bind
# UDP port 12000 beside the app on one machine. Needs root.
#   netns.sh up <did> <password>   namespace + veth pair, then starts the stand-in in the
#                                  namespace in the background and waits until it listens
#   netns.sh down                  stops the stand-in, removes the namespace and the veth pair
# Host end 10.77.0.1/24 (the phone's WiFi address), namespace end 10.77.0.2/24;
# the app's broadcast setting (FenbeVelConst.SEARCH_BROADCAST_ADDRESS) goes to 10.77.0.255.
# Both commands are idempotent. Override with NS, CLASSES, JAVA, PIDFILE, LOG.
set -e

NS=${NS:-palals-gw}
HOST_IF=veth-gwh
NS_IF=veth-gwn
HOST_ADDR=10.77.0.1/24
NS_ADDR=10.77.0.2/24
BRD=10.77.0.255
PORT=12000
DIR=$(cd "$(dirname "$0")" && pwd)
CLASSES=${CLASSES:-$DIR/../../target/classes}
JAVA=${JAVA:-java}
PIDFILE=${PIDFILE:-/tmp/$NS.pid}
LOG=${LOG:-/tmp/$NS.log}

stop_standin() {
	if [ -f "$PIDFILE" ]; then
		pid=$(cat "$PIDFILE")
		if grep -q GatewayStandIn "/proc/$pid/cmdline" 2>/dev/null; then
			kill "$pid" 2>/dev/null || true
			i=0
			while kill -0 "$pid" 2>/dev/null && [ $i -lt 50 ]; do sleep 0.1; i=$((i + 1)); done
			kill -9 "$pid" 2>/dev/null || true
		fi
		rm -f "$PIDFILE"
	fi
}

listening() {
	ip netns exec "$NS" ss -Hlun "sport = :$PORT" | grep -q .
}

case "$1" in
up)
	[ $# -eq 3 ] || { echo "usage: $0 up <did> <password>" >&2; exit 2; }
	ip netns list | grep -qw "^$NS" || ip netns add "$NS"
	if ! ip link show "$HOST_IF" >/dev/null 2>&1; then
		ip link add "$HOST_IF" type veth peer name "$NS_IF" netns "$NS"
	fi
	ip addr replace "$HOST_ADDR" broadcast "$BRD" dev "$HOST_IF"
	ip link set "$HOST_IF" up
	ip -n "$NS" addr replace "$NS_ADDR" broadcast "$BRD" dev "$NS_IF"
	ip -n "$NS" link set "$NS_IF" up
	ip -n "$NS" link set lo up
	stop_standin
	setsid ip netns exec "$NS" "$JAVA" -cp "$CLASSES" gateway.GatewayStandIn "$2" "$3" $PORT \
		</dev/null >"$LOG" 2>&1 &
	echo $! >"$PIDFILE"
	i=0
	until listening; do
		if ! kill -0 "$(cat "$PIDFILE")" 2>/dev/null || [ $i -ge 150 ]; then
			echo "gateway stand-in did not start, see $LOG" >&2
			cat "$LOG" >&2
			exit 1
		fi
		sleep 0.1
		i=$((i + 1))
	done
	echo "gateway stand-in up in $NS at ${NS_ADDR%/*}, broadcast $BRD:$PORT (log $LOG)"
	;;
down)
	stop_standin
	if ip netns list | grep -qw "^$NS"; then
		for pid in $(ip netns pids "$NS"); do kill -9 "$pid" 2>/dev/null || true; done
		ip netns del "$NS"
	fi
	ip link del "$HOST_IF" 2>/dev/null || true
	echo "gateway stand-in down"
	;;
*)
	echo "usage: $0 up <did> <password> | down" >&2
	exit 2
	;;
esac
