<?php
// Backend stand-in (stubs/): the dealer's name by dealer code.
define('FAIL', 'flat');
require __DIR__ . '/lib.php';

$state = state();
user($state);
$name = $state['dealers'][param('dealercode')] ?? null;
if ($name === null) {
    fail('Invalid Dealer Code');
}
reply(['status' => true, 'dealername' => $name]);
