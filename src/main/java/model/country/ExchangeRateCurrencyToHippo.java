package model.country;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import model.currency.Currency;

/**
 * A currency of a Country, read with the same keys as Currency, so the country's list can be
 * used as a user's currency list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class ExchangeRateCurrencyToHippo extends Currency {

    public ExchangeRateCurrencyToHippo() {
    }
}
