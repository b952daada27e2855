<?php
// Backend stand-in (stubs/): the renewal call list, for the dialer's fixed password.
define('FAIL', 'nested');
require __DIR__ . '/../lib.php';

$state = state();
user($state, DIALER_PASSWORD);
reply(['status' => true, 'response' => $state['renewals']]);
