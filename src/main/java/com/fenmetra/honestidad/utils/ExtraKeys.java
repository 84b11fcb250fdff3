package com.fenmetra.honestidad.utils;

/**
 * Keys for Intent extras and the type values stored under them. The values must match exactly
 * between sender and receiver.
 */
public class ExtraKeys
{
    // Payment Methods
    public static String cashPayment     = "cash";
    public static String terminalPayment = "terminal";
    public static String cardPayment     = "card";

    // Product and Product Types
    public static String productTypeKey = "product_type";
    /**
     * Top-level product types. OrderDetailDialog treats any type other than gas as water.
     */
    public static String waterType      = "water";
    public static String gasType        = "gas";

    // Promo code
    public static String promoCodeKey = "promo code";

    public static String paymentExtraCostKey = "payment_extra_cost";
    public static String paymentTaxesKey = "payment_taxes";
    public static String paymentDiscountKey = "payment_discount";
    public static String paymentOrderIdKey = "payment_order_id";
    public static String paymentOrderTotalKey = "payment_order_total";
    public static String paymentIsFinishedKey = "payment_is_finished";
    public static String paymentOrderSubtotalKey = "payment_order_subtotal";

    public static String initialRequestedProductsKey = "initial_requested_products";

    public static String paymentProductTypeKey = "payment_product_type";

    public static String invoiceServiceIdKey = "invoice_service_id";

    public static String showNoteExtraCostKey = "show_note_extra_cost";

    public static String waterJugCategoryPidKey = "water_jug_category_pid";
    public static String waterJugCategoryNameKey = "water_jug_category_name";

    public static String showTotalKey = "show_total";

    public static String driverNameKey = "driver_name";

    public static String chatFilterKey = "chat_filter";

    public static String chatMessageKey = "chat_message";

    /**
     * Both orderPidKey and orderPidExtraKey exist with different spellings; sender and receiver
     * must use the same one.
     */
    public static String orderPidKey = "orderPid";

    public static String typeKey = "type";

    public static String latitudeKey = "latitude";

    public static String selectedBlockKey = "selected_block";

    public static String longitudeKey = "longitude";

    public static String saveAddressKey = "save_address";

    public static String addressKey = "address";

    public static String editAddressKey = "edit_address";

    public static String tabHistoryKey = "tab_history";

    public static String paymentTypeKey = "payment_type";

    public static String orderTypeKey = "order_type";

    public static String serviceTypeKey = "service_type";

    public static String orderInfoKey = "order_info";

    public static String previousRequestedProductsKey = "previous_requested_products";

    public static String tankTypeKey = "tank_type";

    public static String paymentByWeightKey = "payment_by_weight";

    /**
     * Product type names compared against server data. OrderDetailDialog lowercases some of them
     * before comparing, so these values must stay lowercase.
     */
    public static String stationaryType = "stationary";

    public static String waterUseKey = "water_use";

    public static String truckType = "truck";

    public static String prevBrandSelectedPidKey = "prev_brand_selected_pid";

    public static String carboyType = "carboy";

    public static String subProductsKey = "sub_products";

    public static String edibleType = "edible";

    public static String phoneKey = "phone";

    public static String programmedType = "programmed";

    public static String paymentMethodNameKey = "payment_method_name";

    public static String economicType = "economic";

    public static String expressType = "express";

    public static String prefilledType = "prefilled";

    public static String myLocationKey = "my_location";

    public static String orderTag = "ORDER";

    public static String chargeTypeKey = "chargeType";

    public static String detailTag = "DETAIL";

    public static String pidKey = "pid";

    public static String notificationTypeKey = "notificationType";

    public static String optionKey = "option";

    public static String typePidKey = "typePid";

    public static String orderPidExtraKey = "order_pid";

    public static String titleKey = "title";

    public static String bodyKey = "body";
}
