/*
 * Holds one price breakdown as a Jackson bean: mostly double amounts, a few flags, a gateway
 * string and a charge list, each with a plain getter and setter. Reading skips unknown properties
 * and leaves any missing amount at 0.0. Writing omits every value still equal to its default, so a
 * zero amount and an absent one look the same in JSON. No method computes anything: totals such as
 * totalCharges, total and the fully landed price are stored exactly as set or read, never derived
 * from the parts.
 */
package model.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class PriceBreakdown {

    public double additional;
    public double extraCharge;
    public double customsRate;
    public double vat;
    public double iva;
    public double ivaArancelarioTasaAduanera;
    public double duty;
    public double derechoAdValorem;
    public double dga;
    public double tsim;
    public double shipping;
    public double discount;
    public double declaredValue;
    public double electronicTransfer;
    public double handling;
    public double customsInsurance;
    public double fuel;
    public double homeDelivery;
    public double freight;
    public double insurance;
    public double feeExemption;
    public double aeroShopService;
    public double aeroProtectCredit;
    /**
     * Separate from taxes further down: the two map to different keys, tax and taxes, and neither
     * is derived from the other.
     */
    public double tax;
    public double productsSubtotal;
    public boolean profile3;
    public double totalCharges;
    public double campaignDiscount;
    /**
     * Null when the key is missing, and a null gateway is left out of output.
     */
    public String gateway;
    /**
     * Package-private, so Jackson reaches it through getCharges and setCharges under the key
     * charges; it stays null when that key is absent, and null is left out of output.
     */
    List<Charge> charges;

    public double getAdditional() {
        return additional;
    }

    public void setAdditional(double additional) {
        this.additional = additional;
    }

    public double getDuty() {
        return duty;
    }

    public void setDuty(double duty) {
        this.duty = duty;
    }


    public double getIva() {
        return iva;
    }

    public void setIva(double iva) {
        this.iva = iva;
    }

    public double getVat() {
        return vat;
    }

    public void setVat(double vat) {
        this.vat = vat;
    }

    public double getIvaArancelarioTasaAduanera() {
        return ivaArancelarioTasaAduanera;
    }

    public void setIvaArancelarioTasaAduanera(double ivaArancelarioTasaAduanera) {
        this.ivaArancelarioTasaAduanera = ivaArancelarioTasaAduanera;
    }

    public double getCustomsRate() {
        return customsRate;
    }

    public void setCustomsRate(double customsRate) {
        this.customsRate = customsRate;
    }

    public double getDerechoAdValorem() {
        return derechoAdValorem;
    }

    public void setDerechoAdValorem(double derechoAdValorem) {
        this.derechoAdValorem = derechoAdValorem;
    }

    public double getDga() {
        return dga;
    }

    public void setDga(double dga) {
        this.dga = dga;
    }

    public double getTsim() {
        return tsim;
    }

    public void setTsim(double tsim) {
        this.tsim = tsim;
    }

    public double getElectronicTransfer() {
        return electronicTransfer;
    }

    public void setElectronicTransfer(double electronicTransfer) {
        this.electronicTransfer = electronicTransfer;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getFuel() {
        return fuel;
    }

    public void setFuel(double fuel) {
        this.fuel = fuel;
    }

    public double getHandling() {
        return handling;
    }

    public void setHandling(double handling) {
        this.handling = handling;
    }

    public double getCustomsInsurance() {
        return customsInsurance;
    }

    public void setCustomsInsurance(double customsInsurance) {
        this.customsInsurance = customsInsurance;
    }

    public double getHomeDelivery() {
        return homeDelivery;
    }

    public void setHomeDelivery(double homeDelivery) {
        this.homeDelivery = homeDelivery;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public double getInsurance() {
        return insurance;
    }

    public void setInsurance(double insurance) {
        this.insurance = insurance;
    }

    public double getFeeExemption() {
        return feeExemption;
    }

    public void setFeeExemption(double feeExemption) {
        this.feeExemption = feeExemption;
    }

    public double getAeroShopService() {
        return aeroShopService;
    }

    public void setAeroShopService(double aeroShopService) {
        this.aeroShopService = aeroShopService;
    }

    public double getAeroProtectCredit() {
        return aeroProtectCredit;
    }

    public void setAeroProtectCredit(double aeroProtectCredit) {
        this.aeroProtectCredit = aeroProtectCredit;
    }

    public double getExtraCharge() {
        return extraCharge;
    }

    public void setExtraCharge(double extraCharge) {
        this.extraCharge = extraCharge;
    }

    public double getShipping() {
        return shipping;
    }

    public void setShipping(double shipping) {
        this.shipping = shipping;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public double getProductsSubtotal() {
        return productsSubtotal;
    }

    public void setProductsSubtotal(double productsSubtotal) {
        this.productsSubtotal = productsSubtotal;
    }

    /**
     * The is prefix makes Jackson name this property profile3, not isProfile3.
     */
    public boolean isProfile3() {
        return profile3;
    }

    public void setProfile3(boolean profile3) {
        this.profile3 = profile3;
    }

    public double getTotalCharges() {
        return totalCharges;
    }

    /**
     * Stores the given total as is; setting any component above leaves it unchanged, so callers
     * that edit parts must set the totals too.
     */
    public void setTotalCharges(double totalCharges) {
        this.totalCharges = totalCharges;
    }

    public double getCampaignDiscount() {
        return campaignDiscount;
    }

    public void setCampaignDiscount(double campaignDiscount) {
        this.campaignDiscount = campaignDiscount;
    }

    public double getDeclaredValue() {
        return declaredValue;
    }

    public void setDeclaredValue(double declaredValue) {
        this.declaredValue = declaredValue;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it change this breakdown.
     */
    public List<Charge> getCharges() {
        return charges;
    }

    /**
     * Keeps the caller's list rather than a copy, so later edits to that list show through here.
     */
    public void setCharges(List<Charge> charges) {
        this.charges = charges;
    }

    public double subtotal;

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public double amazonTax;

    public double getAmazonTax() {
        return amazonTax;
    }

    public void setAmazonTax(double amazonTax) {
        this.amazonTax = amazonTax;
    }

    public double cif;

    public double getCif() {
        return cif;
    }

    public void setCif(double cif) {
        this.cif = cif;
    }

    public double fee;

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    /**
     * The rename keeps this double apart from the boolean below, whose field and
     * isFullyLandedPrice getter would otherwise both claim the Jackson name fullyLandedPrice.
     */
    @JsonProperty("fullyLandedPrice")
    public double fullyLandedPriceValue;

    /**
     * Jackson ties this getter to the field by the shared name fullyLandedPriceValue, so it also
     * reads and writes the fullyLandedPrice key.
     */
    public double getFullyLandedPriceValue() {
        return fullyLandedPriceValue;
    }

    public void setFullyLandedPriceValue(double fullyLandedPriceValue) {
        this.fullyLandedPriceValue = fullyLandedPriceValue;
    }

    /**
     * Keeps the JSON key isFullyLandedPrice for this flag, since the key fullyLandedPrice already
     * belongs to the double above.
     */
    @JsonProperty("isFullyLandedPrice")
    public boolean fullyLandedPrice;

    public boolean isFullyLandedPrice() {
        return fullyLandedPrice;
    }

    public void setFullyLandedPrice(boolean fullyLandedPrice) {
        this.fullyLandedPrice = fullyLandedPrice;
    }

    public double shippingRate;

    public double getShippingRate() {
        return shippingRate;
    }

    public void setShippingRate(double shippingRate) {
        this.shippingRate = shippingRate;
    }

    public double total;

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    /**
     * Plural key taxes, distinct from tax above; a value in one never fills the other.
     */
    public double taxes;

    public double getTaxes() {
        return taxes;
    }

    public void setTaxes(double taxes) {
        this.taxes = taxes;
    }

    public double bbo;

    public double getBbo() {
        return bbo;
    }

    public void setBbo(double bbo) {
        this.bbo = bbo;
    }

    public double igv;

    public double getIgv() {
        return igv;
    }

    public void setIgv(double igv) {
        this.igv = igv;
    }

    public double ipm;

    public double getIpm() {
        return ipm;
    }

    public void setIpm(double ipm) {
        this.ipm = ipm;
    }

    public double percepcionIgv;

    public double getPercepcionIgv() {
        return percepcionIgv;
    }

    public void setPercepcionIgv(double percepcionIgv) {
        this.percepcionIgv = percepcionIgv;
    }

    public double igv18;

    public double getIgv18() {
        return igv18;
    }

    public void setIgv18(double igv18) {
        this.igv18 = igv18;
    }

    public double itbis;

    public double getItbis() {
        return itbis;
    }

    public void setItbis(double itbis) {
        this.itbis = itbis;
    }

    public double ivaExoneracion;

    public double getIvaExoneracion() {
        return ivaExoneracion;
    }

    public void setIvaExoneracion(double ivaExoneracion) {
        this.ivaExoneracion = ivaExoneracion;
    }

    /**
     * Like every amount here, stored as given; nothing in this class subtracts it from handling or
     * from a total.
     */
    public double handlingCredit;

    public double getHandlingCredit() {
        return handlingCredit;
    }

    public void setHandlingCredit(double handlingCredit) {
        this.handlingCredit = handlingCredit;
    }
}
