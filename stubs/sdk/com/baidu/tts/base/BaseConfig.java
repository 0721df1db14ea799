// Stand-in for the Baidu TTS SDK's BaseConfig: the empty base of its configuration classes.
package com.baidu.tts.base;

public class BaseConfig<T> {
}
