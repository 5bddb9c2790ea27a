/*
 * Fetches store details for every product SKU in the payments helper's unlock data and merges them
 * into that data. skuProductsAvailable gathers SKUs from the app, reader and per-edition lists.
 * When there are 20 or more, it splits them into batches of 20 and hands one batch at a time to
 * verifyProducts, which queries the Amazon or Google billing manager taken from the subscription
 * manager. Each store result goes through checkProductUnlocksAgainstSKUs, which uses checkContents
 * to copy name, description, price and subscription flag onto the matching ProductUnlock. For
 * owned Google SKUs it also uses checkPurchasedSavedData to record the purchase in preferences.
 * Batches run one after another through mProcessStack, and the listener hears ready() once the
 * stack is empty.
 */
package com.sollario.mustachetest.component.helper;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amazon.device.iap.model.Product;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.SkuDetails;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.object.SKUHolder;
import com.sollario.subscriptionsdk.PS_BillingManager;
import com.sollario.subscriptionsdk.amazon.PS_AmazonBillingManager;
import com.sollario.subscriptionsdk.google.PS_GoogleBillingManager;
import com.sollario.subscriptionservice.subscription.object.ProductUnlock;
import com.sollario.utilities.FileManipUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class ProductsHelper
{
    protected MustacheApplication mApplication;

    /**
     * Read by verifyProducts, so skuProductsAvailable must set it before the first batch is
     * verified; it is fetched again on every call.
     */
    protected PS_BillingManager mBillingManager;

    /**
     * Batches still waiting to be verified; verifyProducts pops the next one after finishing the
     * current one. It is only created when 20 or more SKUs are gathered.
     */
    protected Stack<ArrayList<String>> mProcessStack;

    /**
     * Kept in a field so the Amazon callback and every later batch report to the same caller.
     */
    protected Listeners.Listener_ProductsDone mProductsListener;

    public ProductsHelper(MustacheApplication application)
    {
        mApplication = application;
    }

    @SuppressWarnings("unchecked")
    public void skuProductsAvailable(Listeners.Listener_ProductsDone productsListener)
    {
        try
        {
            mProductsListener = productsListener;

            mBillingManager = mApplication.mPaymentsHelper.mSubscriptionManager.getBillingManager();

            // With no unlock data nothing is queried and the listener is never called.
            if (mApplication.mPaymentsHelper.mProductsUnlock != null)
            {
                // SKUs are gathered in the order app, reader, then each edition list; a SKU
                // present in several lists is added once per list.
                ArrayList<String> skuList = new ArrayList<>();

                if (mApplication.mPaymentsHelper.mProductsUnlock.mApp != null && mApplication.mPaymentsHelper.mProductsUnlock.mApp.size() > 0)
                {
                    for (ProductUnlock product : mApplication.mPaymentsHelper.mProductsUnlock.mApp)
                    {
                        skuList.add(product.productSku);
                    }
                }

                if (mApplication.mPaymentsHelper.mProductsUnlock.mReader != null && mApplication.mPaymentsHelper.mProductsUnlock.mReader.size() > 0)
                {
                    for (ProductUnlock product : mApplication.mPaymentsHelper.mProductsUnlock.mReader)
                    {
                        skuList.add(product.productSku);
                    }
                }

                if (mApplication.mPaymentsHelper.mProductsUnlock.mEditionProductList != null && mApplication.mPaymentsHelper.mProductsUnlock.mEditionProductList.size() > 0)
                {
                    for (String editionId : mApplication.mPaymentsHelper.mProductsUnlock.mEditionProductList.keySet())
                    {
                        ArrayList<ProductUnlock> editionProduct = mApplication.mPaymentsHelper.mProductsUnlock.mEditionProductList.get(editionId);

                        if (editionProduct != null && editionProduct.size() > 0)
                        {
                            for (ProductUnlock product : editionProduct)
                            {
                                skuList.add(product.productSku);
                            }
                        }
                    }
                }

                // Twenty or more SKUs are split into batches; with 19 or fewer the whole list is
                // verified in a single call.
                if (skuList.size() > 19)
                {
                    //Process the list in batches of 20 products

                    mProcessStack = new Stack<>();

                    ArrayList<String> processList = new ArrayList<>();

                    Stack<String> skuStack = new Stack<>();

                    skuStack.addAll(skuList);

                    while (!skuStack.empty())
                    {
                        // Popping reverses the order, so each batch starts with SKUs from the end
                        // of skuList.
                        processList.add(skuStack.pop());

                        // A batch is pushed as soon as it holds 20 SKUs, and a new one is started.
                        if (processList.size() > 19)
                        {
                            mProcessStack.add(processList);

                            processList = new ArrayList<>();
                        }
                    }

                    // The leftover batch is pushed last, so it is popped and verified first. For
                    // 45 SKUs this gives batches of 20, 20 and 5: the 5 run first, and the two
                    // full batches follow as each one finishes.
                    mProcessStack.add(processList);

                    verifyProducts(mProcessStack.pop());
                }
                else
                {
                    verifyProducts(skuList);
                }
            }
        }
        catch (Exception exc)
        {
            // Any failure while gathering or batching reports failed() to the listener.
            exc.printStackTrace();

            if (mProductsListener != null)
            {
                mProductsListener.failed();
            }
        }
    }

    protected void verifyProducts(ArrayList<String> skuList)
    {
        try
        {
            // The Amazon manager answers through a callback, so the next batch is started from
            // inside it. Any other manager is cast to the Google one and queried synchronously.
            if (mBillingManager instanceof PS_AmazonBillingManager)
            {
                ((PS_AmazonBillingManager) mBillingManager).getSkuProductList(skuList, new PS_AmazonBillingManager.ProductsGetter()
                {
                    @Override
                    public void getProducts(Map<String, Product> products)
                    {
                        try
                        {
                            boolean productFound = false;

                            // Amazon results are all checked as not owned, so no payment is
                            // recorded for them here.
                            for (Product product : products.values())
                            {
                                // The |= keeps checking every product after a match, since each
                                // match writes its own details.
                                productFound |= checkProductUnlocksAgainstSKUs(new SKUHolder(product), false);
                            }

                            if (productFound)
                            {
                                // After any batch with at least one match, the unlock data is
                                // flagged as updated and saved under a fixed file name.
                                mApplication.mPaymentsHelper.mProductsUnlock.hasUpdated = true;

                                FileManipUtils.saveToFile(mApplication, mApplication.mPaymentsHelper.mProductsUnlock, "googlecompleteproductslist");
                            }

                            // Starts the next batch, or calls ready() once none remain; this is
                            // what chains the batches together.
                            if (mProcessStack != null && !mProcessStack.empty())
                            {
                                verifyProducts(mProcessStack.pop());
                            }
                            else if (mProductsListener != null)
                            {
                                mProductsListener.ready();
                            }
                        }
                        catch (Exception exc)
                        {
                            // An exception here is only printed, so neither ready() nor failed()
                            // reaches the listener for this run.
                            exc.printStackTrace();
                        }
                    }
                });
            }
            else
            {
                Inventory inventory = ((PS_GoogleBillingManager) mBillingManager).getSkuProductList(skuList);

                // A null inventory reports failed() and returns, leaving any remaining batches
                // unverified.
                if (inventory == null)
                {
                    if (mProductsListener != null)
                    {
                        mProductsListener.failed();
                    }

                    return;
                }

                boolean productFound = false;

                if (inventory.getAllSkus().size() > 0)
                {
                    for (String sku : inventory.getAllSkus())
                    {
                        SkuDetails details = inventory.getSkuDetails(sku);

                        if (details != null)
                        {
                            productFound |= checkProductUnlocksAgainstSKUs(new SKUHolder(details), false);
                        }
                    }
                }

                // Owned SKUs are checked again with isProductOwned set to true, which records them
                // as paid; an owned SKU with no details in the inventory is skipped.
                if (inventory.getAllOwnedSkus().size() > 0)
                {
                    for (String ownedSku : inventory.getAllOwnedSkus())
                    {
                        SkuDetails details = inventory.getSkuDetails(ownedSku);

                        if (details != null)
                        {
                            productFound |= checkProductUnlocksAgainstSKUs(new SKUHolder(details), true);
                        }
                    }
                }

                if (productFound)
                {
                    mApplication.mPaymentsHelper.mProductsUnlock.hasUpdated = true;

                    FileManipUtils.saveToFile(mApplication, mApplication.mPaymentsHelper.mProductsUnlock, "googlecompleteproductslist");
                }

                if (mProcessStack != null && !mProcessStack.empty())
                {
                    verifyProducts(mProcessStack.pop());
                }
                else if(mProductsListener != null)
                {
                    mProductsListener.ready();
                }
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();

            // An exception in this method reports ready(), not failed(), and any remaining batches
            // are not verified.
            if(mProductsListener != null)
            {
                mProductsListener.ready();
            }
        }
    }

    /**
     * Checks the SKU against the app list, then the reader list, then each edition list, and
     * returns true at the first group with a match. Later groups are not touched, so a SKU listed
     * in several groups is only updated in the first one.
     */
    protected boolean checkProductUnlocksAgainstSKUs(SKUHolder skuHolder, boolean isProductOwned)
    {
        boolean productFound = false;

        try
        {
            if (mApplication.mPaymentsHelper.mProductsUnlock.mApp != null && mApplication.mPaymentsHelper.mProductsUnlock.mApp.size() > 0)
            {
                //Check content of App

                if (isProductOwned)
                {
                    // For an owned SKU, a match here returns before checkContents, so that group's
                    // product details are not copied in this call.
                    if (checkPurchasedSavedData(mApplication.mPaymentsHelper.mProductsUnlock.mApp, skuHolder))
                    {
                        return true;
                    }
                }

                if (checkContents(mApplication.mPaymentsHelper.mProductsUnlock.mApp, skuHolder))
                {
                    return true;
                }
            }

            if (mApplication.mPaymentsHelper.mProductsUnlock.mReader != null && mApplication.mPaymentsHelper.mProductsUnlock.mReader.size() > 0)
            {
                //Check content of Reader

                if (isProductOwned)
                {
                    if (checkPurchasedSavedData(mApplication.mPaymentsHelper.mProductsUnlock.mReader, skuHolder))
                    {
                        return true;
                    }
                }

                if (checkContents(mApplication.mPaymentsHelper.mProductsUnlock.mReader, skuHolder))
                {
                    return true;
                }
            }

            if (mApplication.mPaymentsHelper.mProductsUnlock.mEditionProductList != null && mApplication.mPaymentsHelper.mProductsUnlock.mEditionProductList.size() > 0)
            {
                for (String editionId : mApplication.mPaymentsHelper.mProductsUnlock.mEditionProductList.keySet())
                {
                    if (isProductOwned)
                    {
                        // If get(editionId) returns null, the helper prints the resulting
                        // exception and returns false, and the loop moves on to the next edition.
                        if (checkPurchasedSavedData(mApplication.mPaymentsHelper.mProductsUnlock.mEditionProductList.get(editionId), skuHolder))
                        {
                            return true;
                        }
                    }

                    if (checkContents(mApplication.mPaymentsHelper.mProductsUnlock.mEditionProductList.get(editionId), skuHolder))
                    {
                        return true;
                    }
                }
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }

        // Only reached when nothing matched, so this is always false.
        return productFound;
    }

    /**
     * Updates only the first ProductUnlock whose SKU equals skuHolder.sku exactly, with case
     * counted.
     */
    protected boolean checkContents(ArrayList<ProductUnlock> contentList, SKUHolder skuHolder)
    {
        boolean productFound = false;

        try
        {
            String foundSku = skuHolder.sku;

            for (ProductUnlock product : contentList)
            {
                if (product.productSku.equals(foundSku))
                {
                    productFound = true;

                    // A type of "subs" marks the product as a subscription; any other type leaves
                    // the existing flag unchanged.
                    if (!TextUtils.isEmpty(skuHolder.type) && skuHolder.type.equals("subs"))
                    {
                        product.isSubscription = true;
                    }

                    // An empty title, description or price from the store keeps the value already
                    // held.
                    if (!TextUtils.isEmpty(skuHolder.title))
                    {
                        product.productName = skuHolder.title;
                    }

                    if (!TextUtils.isEmpty(skuHolder.description))
                    {
                        product.productDescription = skuHolder.description;
                    }

                    if (!TextUtils.isEmpty(skuHolder.price))
                    {
                        product.productPrice = skuHolder.price;
                    }

                    break;
                }
            }
        }
        catch (Exception exc)
        {
            // A null list, or a product with a null productSku, lands here and gives false.
            exc.printStackTrace();
        }

        return productFound;
    }

    /**
     * Returns true whenever the SKU is in contentList, whether or not the payment was already
     * recorded. Its only side effect is adding a new SKU to the "recordedpayments" set in the
     * "currentUser" preferences.
     */
    protected boolean checkPurchasedSavedData(ArrayList<ProductUnlock> contentList, SKUHolder skuHolder)
    {
        boolean productFound = false;

        try
        {
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences currentUserSettings = mApplication.getSharedPreferences("currentUser", 0);

            String foundSku = skuHolder.sku;

            for (ProductUnlock product : contentList)
            {
                if (product.productSku.equals(foundSku))
                {
                    Set<String> paymentsSet = currentUserSettings.getStringSet("recordedpayments", null);

                    boolean paymentMade = false;

                    ArrayList<String> list = new ArrayList<>();

                    if (paymentsSet != null)
                    {
                        Iterator<String> itr = paymentsSet.iterator();

                        while (itr.hasNext())
                        {
                            String sku = itr.next();

                            list.add(sku);

                            // Case is ignored here, unlike the exact match above. With "Sku.A"
                            // stored and foundSku "sku.a", paymentMade becomes true and nothing is
                            // written.
                            if (sku.equalsIgnoreCase(foundSku))
                            {
                                paymentMade = true;
                            }
                        }
                    }

                    if (!paymentMade)
                    {
                        list.add(foundSku);

                        // A new HashSet is built from the copied entries because the set returned
                        // by getStringSet must not be modified.
                        Set<String> updatedSavePayments = new HashSet<>(list);

                        SharedPreferences.Editor editor = currentUserSettings.edit();

                        //Clear the recorded payments and store the updated list
                        editor.remove("recordedpayments");

                        editor.putStringSet("recordedpayments", updatedSavePayments);

                        // commit() writes synchronously, so the record is saved before the method
                        // returns.
                        editor.commit();
                    }

                    productFound = true;

                    break;
                }
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }

        return productFound;
    }
}
