package com.dralatec.traceback.internal;
