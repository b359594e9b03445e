/*
 * Checks VerificationURLDecoder.decode on one fixed sample verification URL: the total, date, two
 * counters and requesting code it yields, and that a value cut short makes it throw.
 */
package rs.evvinor.finansije.gui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.nio.BufferUnderflowException;

import org.junit.jupiter.api.Test;

import rs.evvinor.finansije.gui.util.VerificationURLDecoder.InvoiceInfo;

public class VerificationURLDecoderTest {

	/** Uzorak iz VerificationURLDecoder.main. */
	public static final String URL = "https://sandbox.suf.purs.gov.rs/v/?vl=A0tIWEZDWTY1S0hYRkNZNjUWAAAAEwAAANDdBgAAAAAAAAABkk3DOggAAABfcqLp7rC%2BslzvUIO7lfDb4gqQe9UNy7v8MbXzwewVDyOZcJp1asWK9S7N3JwK75KsqA1wdiyXjae5dVSYlHLt2u79EY4%2B0hOifP0CStpFRqcHSeA4zxQl7yMKISE5ezme1Lf7FsZDOyoDNUG1DBUNc6784W8qI45h1afYuD7ZB%2FU%2BKZ64hVx0u64pwqnVfZ6hQB%2BoHl7vzr25zJFwwMvX4uyh9AQ1u0rYf1RAo3jWMxdQsaUv9hCIKw5zmsnshJpBSdkCymOAuYJi%2BSdojpbaOY7ivf1%2BHC9zK6oTlkT4oSNEt6ZN9TAKGBJQ1rUdSM0AqjcpxnO2Nq%2FZt74xRaqIfVzIfmBLGJBo%2FAOW9cPgzx3ZbKzRT6XplLvMOVDeOeIKXfwhZykqKiKi3VkPQ0aXCF0sLTAP5avwkvGore94tNsx1ftGsPBVUPD%2FQJ1ulLFOVLSQksDeev6YQsEw%2FB9Fj%2Flg3bCH2zKGIXLz7TttA67GI8iHIiZtj7%2B1DoTficMdK8JEr6XZ5SBPh%2FOH3DaR2cvSPulMJSHWu%2F4Shw6492mxHdRIQfIrVQtc8JKRee%2B%2BHpncumLVHyVVOprprQb%2Bz9xLTgUOe0NTm7IlwOB5odE9fEQ6TPVNRMPPptyTeSg3t0E77D%2FGQQOZOdX%2F3HK1xmx8xEI5lxHXxMjjByyJO3KMe79vgWQSYOTNqVbRcI0%3D";

	@Test
	void dekodiraRacunIzUzorka() throws Exception {
		// The expected values belong to this sample; a different URL needs all five recomputed.
		InvoiceInfo info = VerificationURLDecoder.decode(URL);
		assertEquals(new BigDecimal("45.00"), info.getTotalAmount());
		assertEquals("2024-10-02", info.getDate().toString());
		assertEquals(22, info.getTotalCounter());
		assertEquals(19, info.getTransactionTypeCounter());
		assertEquals("KHXFCY65", info.getRequestedBy());
	}

	@Test
	void skracenaVrednostBacaIzuzetak() {
		// Keeping the first 60 characters leaves the encoded payload too short, so reading past
		// the end of its buffer throws BufferUnderflowException.
		assertThrows(BufferUnderflowException.class, () -> VerificationURLDecoder.decode(URL.substring(0, 60)));
	}
}
