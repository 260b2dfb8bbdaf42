package com.solrotra.libs.template;

public final class R {}
