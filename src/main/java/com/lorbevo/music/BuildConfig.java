package com.lorbevo.music;

public final class BuildConfig {
}
