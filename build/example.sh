#!/usr/bin/env bash
# The SDK's example (README): the server replacement on port 18080 as build/start.sh starts it (or the one already
# listening there), then SdkExample under Robolectric, printing each SDK call's answer.
START_MAIN=com.dranemex.ZLCertAuthMC.SdkExample exec bash "$(dirname "$0")/start.sh"
