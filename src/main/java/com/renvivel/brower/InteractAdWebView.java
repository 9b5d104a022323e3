package com.renvivel.brower;

public
class InteractAdWebView extends ImgoAdWebView {}
