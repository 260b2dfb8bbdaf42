package com.solrotra.msdk.core;

public final class R {}
