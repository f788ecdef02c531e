/**
 * Only the package is exported; everything else in the module stays encapsulated.
 */
module io.nayuki.qrcodegen {
	exports io.nayuki.qrcodegen;
}
